/*
 * Holds the integer identifiers of dimension resources as static final constants that callers read
 * statically.
 */
package com.cyvevo.bookshelf;

public abstract class R$dimen {
        /**
         * The thumbnail height and width IDs are separate constants one apart (2131165290,
         * 2131165291), so swapping them still compiles.
         */
        public static final int bookinfo_thumbnail_height = 2131165290;
        public static final int bookinfo_thumbnail_width = 2131165291;
        public static final int books_cover_border_size = 2131165292;
        public static final int books_list_settings_width = 2131165293;
        public static final int library_activity_custom_toolbar_elevation = 2131165482;
        public static final int library_activity_toolbar_elevation = 2131165484;
        public static final int store_genres_tree_child_offset = 2131166503;
        public static final int store_popular_genres_item_margin = 2131166506;
        public static final int store_popular_genres_item_width = 2131166507;
    }
