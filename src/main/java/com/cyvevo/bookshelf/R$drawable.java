/*
 * Holds the integer identifiers of drawable resources as static final constants, one per named
 * image or shape. Callers read them statically and pass them to resource lookups. Since every
 * initializer is a compile-time constant, Java inlines the value into each class that reads it. A
 * change here therefore reaches only classes compiled against the changed value.
 */
package com.cyvevo.bookshelf;

/**
 * Being abstract blocks direct instantiation. All members are plain int, so nothing at compile
 * time stops a drawable ID being used where a color or dimension ID is meant.
 */
public abstract class R$drawable {
        /**
         * Values rise with field name order across the whole class, from 2131230846 here to
         * 2131233022 on the last field. Every value is distinct, so a switch over these constants
         * has no duplicate case labels.
         */
        public static final int audio_disk_cover = 2131230846;
        public static final int base_selector = 2131231003;
        public static final int card_master = 2131231049;
        public static final int card_visa = 2131231050;
        public static final int cloud_downloading = 2131231129;
        public static final int cloud_uploading = 2131231138;
        public static final int credit_card = 2131231184;
        public static final int ic_actionbar_toggle = 2131231340;
        public static final int ic_app_back = 2131231355;
        public static final int ic_app_back_black = 2131231356;
        public static final int ic_arrow_down_gray_bg = 2131231368;
        public static final int ic_arrow_left = 2131231370;
        public static final int ic_art_track = 2131231371;
        public static final int ic_baseline_close_24 = 2131231395;
        public static final int ic_baseline_navigate_next_24 = 2131231397;
        public static final int ic_baseline_refresh_24 = 2131231398;
        public static final int ic_chevron_right_black_gray_bg = 2131231425;
        public static final int ic_cloud = 2131231437;
        public static final int ic_collections_favourite = 2131231448;
        public static final int ic_dropbox = 2131231494;
        public static final int ic_dropbox_logo = 2131231495;
        public static final int ic_favourite = 2131231508;
        public static final int ic_first_launch = 2131231510;
        public static final int ic_folder = 2131231519;
        public static final int ic_folder_network = 2131231520;
        public static final int ic_google = 2131231537;
        public static final int ic_google_drive = 2131231538;
        public static final int ic_google_logo = 2131231539;
        public static final int ic_home_inactive = 2131231577;
        public static final int ic_location_audio_file = 2131231598;
        public static final int ic_location_download = 2131231599;
        public static final int ic_location_file = 2131231600;
        public static final int ic_location_pb_cloud = 2131231602;
        /**
         * ic_pb_cloud, ic_location_pb_cloud and ic_ql_pb_cloud are three separate IDs, 2131231790,
         * 2131231602 and 2131231812. Choosing one for another still compiles.
         */
        public static final int ic_pb_cloud = 2131231790;
        public static final int ic_plus_big = 2131231800;
        /**
         * Each ic_ql_ constant is one greater than the one before, running from 2131231804 to
         * 2131231814, which follows their alphabetical order.
         */
        public static final int ic_ql_audiobooks = 2131231804;
        public static final int ic_ql_collection = 2131231805;
        public static final int ic_ql_collections = 2131231806;
        public static final int ic_ql_dropbox = 2131231807;
        public static final int ic_ql_file_manager = 2131231808;
        public static final int ic_ql_google_books = 2131231809;
        public static final int ic_ql_google_drive = 2131231810;
        public static final int ic_ql_netlib = 2131231811;
        public static final int ic_ql_pb_cloud = 2131231812;
        public static final int ic_ql_purchases = 2131231813;
        public static final int ic_ql_wishlist = 2131231814;
        public static final int ic_star = 2131231866;
        /**
         * The ic_status_ constants keep name order: have_read is 2131231868, and last_added
         * through reading_now are consecutive. to_read is 2131231874.
         */
        public static final int ic_status_have_read = 2131231868;
        public static final int ic_status_last_added = 2131231869;
        public static final int ic_status_last_opened = 2131231870;
        public static final int ic_status_reading_now = 2131231871;
        public static final int ic_status_to_read = 2131231874;
        public static final int ic_view_column = 2131231915;
        public static final int klarna = 2131232659;
        public static final int paypal = 2131232883;
        public static final int progress_busy_indeterminate = 2131232896;
        public static final int rounded_corner_white = 2131232963;
        public static final int sa_default_audiobook_cover = 2131232979;
        public static final int sa_default_book_cover = 2131232980;
        /**
         * The three divider constants run 2131232989, 2131232990 and 2131232991, in name order
         * like every other field here.
         */
        public static final int sa_divider_audio_horizontal = 2131232989;
        public static final int sa_divider_horizontal = 2131232990;
        public static final int sa_divider_vertical = 2131232991;
        public static final int sa_folder_book = 2131232993;
        public static final int sa_folder_dark = 2131232994;
        public static final int sa_folder_scan = 2131232996;
        public static final int sa_folder_skip = 2131232997;
        public static final int sa_ic_folder_add = 2131233010;
        public static final int sa_ic_menu_sync_off = 2131233021;
        /**
         * The two sync menu constants are adjacent, 2131233021 then 2131233022. This field holds
         * the largest value in the class.
         */
        public static final int sa_ic_menu_sync_progress = 2131233022;
    }
