/*
 * Holds the integer identifiers of color resources as static final constants. Callers read them
 * statically and hand them to resource lookups. Because each initializer is a compile-time
 * constant, Java copies the value into every class that reads it.
 */
package com.cyvevo.bookshelf;

/**
 * The class is abstract, so it cannot be created with new. Every member is a static int, so a
 * color ID passed where another resource's ID is expected still compiles.
 */
public abstract class R$color {
        public static final int aboutToolbarTextColor = 2131099675;
        public static final int adobeToolbarTextColor = 2131099684;
        public static final int author_name_color_info = 2131099690;
        public static final int categories_blue = 2131099780;
        public static final int categories_green = 2131099781;
        public static final int categories_red = 2131099782;
        public static final int categories_yellow = 2131099783;
        public static final int colorForPrice = 2131099793;
        public static final int color_sac_pelrira = 2131099797;
        public static final int ctheme0_color_primary = 2131099819;
        public static final int icon_color_dark_light = 2131099989;
        public static final int icon_grey_default = 2131099995;
        public static final int libraryDefaultCoverBackground = 2131100001;
        public static final int libraryToolbarTextColor = 2131100007;
        /**
         * Values rise with name order, so text_color_black_white (2131100931) and
         * text_color_dark_light (2131100932) differ by one, and no two fields share a value.
         */
        public static final int text_color_black_white = 2131100931;
        public static final int text_color_dark_light = 2131100932;
        public static final int text_color_gray = 2131100934;
        public static final int text_color_white_black = 2131100936;
        public static final int text_white_regular = 2131100943;
    }
