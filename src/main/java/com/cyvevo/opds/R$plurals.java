/*
 * Holds the integer identifier of the opds_catalog_selected plurals resource.
 */
package com.cyvevo.opds;

public abstract class R$plurals
{
    public static final int opds_catalog_selected = 2131886086;
}
