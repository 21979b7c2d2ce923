/*
 * Feed source data that adds a logo, icon, generator and subtitle to the OpdsBase fields.
 */
package com.cyvevo.opds.model;

public class Source extends OpdsBase {
    public String logo;
    public String icon;
    public Generator generator;
    public OpdsText subtitle;
}
