/*
 * Maps drawable names to int identifiers held as static final compile-time constants, which other
 * code reads directly through the class name. The entries are in alphabetical name order, and
 * their values strictly increase in that same order, so every value in the class is distinct.
 */
package com.pelrira.resources.ui;

/**
 * Declared abstract with only static fields, so callers read R$drawable.name and the class cannot
 * be instantiated directly.
 */
public abstract class R$drawable {
    /**
     * Each field is a compile-time constant, so javac copies its value into every class that reads
     * it; a changed value takes effect there only after those classes are recompiled.
     */
    public static final int arrow_forward_20 = 2131230845;
    public static final int author_no_photo = 2131230851;
    public static final int branding_topbar_logo_133x20 = 2131231021;
    public static final int cable = 2131231047;
    public static final int capacity = 2131231048;
    public static final int cart_empty_126x104 = 2131231052;
    public static final int chevron_bottom_default_20 = 2131231111;
    public static final int chevron_right_default_20 = 2131231112;
    public static final int chevron_top_default_20 = 2131231113;
    public static final int color_depth = 2131231152;
    public static final int cross_18 = 2131231185;
    public static final int delivery = 2131231196;
    public static final int download = 2131231213;
    public static final int fill_field_20 = 2131231306;
    public static final int filter_20 = 2131231307;
    public static final int filter_remove_12 = 2131231308;
    public static final int format = 2131231316;
    public static final int heart = 2131231327;
    public static final int ic_account_circle = 2131231337;
    /**
     * The values are not contiguous: ic_account_circle is 2131231337 but info is 2131232658, so no
     * identifier can be found by adding an offset to another.
     */
    public static final int info = 2131232658;
    public static final int list_view_20 = 2131232662;
    public static final int menu_accessories = 2131232751;
    public static final int menu_audiobooks = 2131232752;
    public static final int menu_bundles_26x28 = 2131232753;
    public static final int menu_cloud_27x18 = 2131232754;
    public static final int menu_collection_26x25 = 2131232755;
    /**
     * Gaps also occur inside the menu_ group: menu_collection_26x25 is 2131232755 and
     * menu_dropbox_24x26 is 2131232757.
     */
    public static final int menu_dropbox_24x26 = 2131232757;
    public static final int menu_ebook_21x24 = 2131232758;
    public static final int menu_enotes_22x26 = 2131232759;
    public static final int menu_faq_17 = 2131232760;
    public static final int menu_files_24x21 = 2131232761;
    public static final int menu_google_drive_26x23 = 2131232762;
    public static final int menu_library_26 = 2131232763;
    public static final int menu_news_17x15 = 2131232764;
    public static final int menu_purchases = 2131232766;
    public static final int menu_qr = 2131232767;
    public static final int menu_readers_21x26 = 2131232768;
    public static final int menu_support_17 = 2131232769;
    public static final int minus_20 = 2131232771;
    public static final int pause = 2131232882;
    public static final int play = 2131232884;
    public static final int plus_20 = 2131232885;
    public static final int return_exachange = 2131232956;
    public static final int sample_download_18 = 2131233072;
    public static final int sample_ready_15x17 = 2131233073;
    public static final int screen_size = 2131233075;
    public static final int search_20 = 2131233076;
    public static final int search_nothing_found_126x104 = 2131233077;
    public static final int technology = 2131233171;
    public static final int tile_view_20 = 2131233203;
    public static final int user = 2131233226;
    /**
     * warranty is last by name and also holds the largest value, 2131233230.
     */
    public static final int warranty = 2131233230;
}
