/*
 * Integer id constants for localized string resources, passed to lookups such as stringResource to
 * get the text for the current locale. Every field is a static final int with a constant
 * initializer, so Java copies the value into each class that reads it. A changed id is therefore
 * only seen by those callers after they are recompiled.
 */
package com.pelrira.resources.localization;

/**
 * The class is abstract and holds only static fields, so it serves as a namespace and cannot be
 * instantiated directly.
 */
public abstract class R$string {
    /**
     * The values rise with the alphabetical order of the names, with gaps between some of them;
     * the hide and show pair sit on consecutive ids.
     */
    public static final int all_attributes_hide = 2132017252;
    public static final int all_attributes_show = 2132017253;
    public static final int author_unknown = 2132017298;
    public static final int authors_title = 2132017299;
    /**
     * The three cart entries share the cart prefix and have consecutive ids.
     */
    public static final int cart_emprty_welcome_message = 2132017385;
    public static final int cart_empty_body = 2132017386;
    public static final int cart_empty_title = 2132017387;
    /**
     * Category labels take eight consecutive ids, from accessories through publishing house.
     */
    public static final int category_accessories = 2132017441;
    public static final int category_audiobooks = 2132017442;
    public static final int category_bundles = 2132017443;
    public static final int category_ebooks = 2132017444;
    public static final int category_enotes = 2132017445;
    public static final int category_ereaders = 2132017446;
    public static final int category_other = 2132017447;
    public static final int category_publishing_house = 2132017448;
    public static final int description_title = 2132017751;
    /**
     * Menu labels for the account, the ebook sources, help and the store sections.
     */
    public static final int menu_account_open = 2132018329;
    public static final int menu_account_photo = 2132018330;
    public static final int menu_ebooks_cloud = 2132018348;
    public static final int menu_ebooks_collections = 2132018349;
    public static final int menu_ebooks_dropbox = 2132018350;
    public static final int menu_ebooks_files = 2132018351;
    public static final int menu_ebooks_gdrive = 2132018352;
    public static final int menu_ebooks_network_library = 2132018353;
    public static final int menu_faq = 2132018355;
    public static final int menu_header_close = 2132018356;
    public static final int menu_header_pelrira = 2132018357;
    public static final int menu_news = 2132018362;
    public static final int menu_purchases = 2132018363;
    public static final int menu_qr_scanner = 2132018364;
    public static final int menu_sign_in = 2132018368;
    public static final int menu_sign_in_description = 2132018369;
    public static final int menu_support = 2132018370;
    public static final int menu_title_ebooks = 2132018376;
    public static final int menu_title_store = 2132018377;
    public static final int menu_wishlist = 2132018380;
    public static final int other_books_title = 2132018694;
    /**
     * Product page labels; several come as a title paired with a description, such as warranty and
     * warranty_description.
     */
    public static final int product_attribute_delivery_description = 2132018789;
    public static final int product_attribute_delivery_info = 2132018790;
    public static final int product_attribute_return = 2132018793;
    public static final int product_attribute_returns_description = 2132018794;
    public static final int product_attribute_warranty = 2132018797;
    public static final int product_attribute_warranty_description = 2132018798;
    public static final int product_attributes_accessibility = 2132018799;
    public static final int product_attributes_highlights = 2132018800;
    public static final int product_downloadables = 2132018801;
    public static final int product_included_in_box = 2132018802;
    public static final int product_variation_color = 2132018803;
    public static final int product_video_pause = 2132018804;
    public static final int product_video_play = 2132018805;
    public static final int samples_title = 2132018915;
    /**
     * Search texts for the search action, for empty results and for the recent-searches list.
     */
    public static final int search_action_search = 2132018927;
    public static final int search_no_results_found = 2132018933;
    public static final int search_recent_searches = 2132018934;
    public static final int search_recent_searches_clear = 2132018935;
    public static final int search_result_nothing_found = 2132018936;
    /**
     * Prefixes for share messages about an author or a book.
     */
    public static final int share_author_message_prefix = 2132019058;
    public static final int share_book_message_prefix = 2132019059;
    public static final int similar_books_title = 2132019073;
    public static final int store_author_follow_notification = 2132019127;
    public static final int store_author_unfollow_notification = 2132019131;
    /**
     * Read by ComposableSingletonsFilterChipKt as the remove icon's content description.
     */
    public static final int store_product_filter_remove = 2132019231;
    public static final int store_widgets_more = 2132019252;
    /**
     * Title and message for the empty wishlist, which hold the highest ids in this class.
     */
    public static final int wishlist_empty_message = 2132019539;
    public static final int wishlist_empty_title = 2132019540;
}
