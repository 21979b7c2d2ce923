/*
 * Holds named int constants that store-feature code uses to refer to drawable resources by name
 * instead of by raw number. Each field is public static final with a literal initializer, which
 * makes it a compile-time constant. Java therefore copies the number into every class that reads
 * it, so a changed value reaches those classes only after they are recompiled.
 */
package com.pelrira.features.node_store;

/**
 * Declared abstract and holding only static constants, the class cannot be instantiated with new;
 * its fields are read statically and nothing here combines them.
 */
public abstract class R$drawable {

    public static final int arrow_forward_20 = 2131230845;

    public static final int author_no_photo = 2131230851;

    public static final int bin_20 = 2131231011;

    public static final int cart = 2131231048;

    public static final int check = 2131231106;

    public static final int checkbox_mark = 2131231107;

    public static final int chevron_bottom_default_20 = 2131231108;

    public static final int chevron_right_default_20 = 2131231109;

    public static final int chevron_top_default_20 = 2131231110;

    public static final int chip_type_accessories = 2131231111;

    public static final int chip_type_audiobooks = 2131231112;

    public static final int chip_type_e_books = 2131231114;

    public static final int chip_type_e_notes = 2131231115;

    public static final int chip_type_e_readers = 2131231116;

    public static final int close_20 = 2131231118;

    public static final int corners_7x16 = 2131231174;

    public static final int delivery_44 = 2131231192;

    public static final int download = 2131231208;

    public static final int edit_20 = 2131231212;

    public static final int filter_20 = 2131231221;

    public static final int heart = 2131231240;

    public static final int heart_filled = 2131231241;

    public static final int ic_account_circle = 2131231250;

    /**
     * Values rise with the alphabetical order of the names, so no two fields here share a value;
     * the sequence jumps from 2131231250 to 2131232568 at this field.
     */
    public static final int in_cart = 2131232568;

    public static final int list_view_20 = 2131232572;

    public static final int more_menu = 2131232623;

    public static final int multisafepay_googlepay = 2131232689;

    public static final int plus_20 = 2131232735;

    public static final int reset = 2131232806;

    public static final int sort20 = 2131233012;

    public static final int store_20 = 2131233016;

    public static final int store_cart = 2131233017;

    public static final int tile_view_20 = 2131233051;

    public static final int track_shape_36 = 2131233055;

    public static final int warning_triangle = 2131233076;
}
