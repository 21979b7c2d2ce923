/*
 * Integer id constants for the FAQ title and body string arrays.
 */
package com.pelrira.resources.localization;

public abstract class R$array {
    public static final int faq_bodies = 2130903047;
    public static final int faq_titles = 2130903048;
}
