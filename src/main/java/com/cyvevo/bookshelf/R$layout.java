/*
 * Maps each layout name to a fixed int value through public static final fields of an abstract
 * class that declares no methods, so callers only ever read these fields. Every value is a
 * compile-time constant, so it is copied into any class that reads it when that class is compiled,
 * and it can serve as a switch case label. Values rise strictly in declaration order, so no two
 * fields share one, but the sequence has gaps.
 */
package com.cyvevo.bookshelf;

/** Application layouts. */
public abstract class R$layout
{
    /**
     * Lowest value in the class; each later field is larger than the one before it, so a search
     * over the values in declaration order can stop once it passes the target.
     */
    public static final int about_activity = 2131558428;
    public static final int about_book_utils = 2131558429;
    /**
     * The value 2131558430, between this field and the previous one, belongs to no field here, so
     * a value-to-name lookup over this class finds nothing for it.
     */
    public static final int activity_collection_add_books = 2131558431;
    public static final int activity_collection_details = 2131558432;
    public static final int activity_s_a_c_pelrira_cloud = 2131558433;
    public static final int activity_store_login_native = 2131558434;
    public static final int activity_store_select = 2131558435;
    public static final int add_book_grid_item = 2131558436;
    public static final int add_book_list_item = 2131558437;
    public static final int adrm_dlg_download_progress = 2131558439;
    public static final int adrm_dlg_progress = 2131558440;
    public static final int adrm_dlg_toast = 2131558441;
    public static final int adrm_dlg_toast_root = 2131558442;
    public static final int adrm_settings = 2131558443;
    public static final int adrm_settings_activate_fragment = 2131558444;
    public static final int adrm_settings_activations_entry = 2131558445;
    public static final int adrm_settings_activations_fragment = 2131558446;
    public static final int adrm_settings_deactivate_fragment = 2131558447;
    /**
     * The values jump by 11 here, from 2131558447 on the previous line to 2131558458, but
     * ascending order still holds.
     */
    public static final int audio_fragment = 2131558458;
    public static final int audio_settings_fragment = 2131558459;
    public static final int audiobooks_activity = 2131558461;
    public static final int book_grid_item = 2131558467;
    public static final int book_list_item = 2131558469;
    public static final int book_list_shortcut_item = 2131558470;
    public static final int bookinfo_activity = 2131558471;
    public static final int bookinfo_fragment = 2131558472;
    public static final int breadcrumb_item = 2131558477;
    public static final int checkbox_terms_privacy_layout = 2131558492;
    public static final int cloud_fragment = 2131558495;
    public static final int cloud_settings_fragment = 2131558496;
    public static final int collection_holder = 2131558500;
    public static final int collection_list_item = 2131558501;
    public static final int colourful_preference_layout = 2131558504;
    public static final int credit_card_item = 2131558508;
    public static final int custom_dialog_progress = 2131558510;
    public static final int dialogfragment_create_collection = 2131558527;
    public static final int download_activity = 2131558530;
    /**
     * Like every field here, its value 2131558538 is built into callers at their compile time, so
     * editing it does not reach callers that are already compiled until they are rebuilt.
     */
    public static final int empty = 2131558538;
    public static final int featured_list_item = 2131558551;
    public static final int feed_settings_fragment = 2131558552;
    public static final int files_dir_selector = 2131558553;
    public static final int files_fragment = 2131558554;
    public static final int files_settings_fragment = 2131558555;
    public static final int fragment_collection_add_book = 2131558567;
    public static final int fragment_collections = 2131558568;
    public static final int fragment_collections_add_book_settings = 2131558569;
    public static final int fragment_collections_details = 2131558570;
    public static final int fragment_collections_item = 2131558571;
    public static final int fragment_collections_settings = 2131558572;
    /**
     * 2131558573 is skipped between the previous field and this one, another gap with no field.
     */
    public static final int fragment_move_books_to_cloud = 2131558574;
    public static final int fragment_pbcloud_or_rr_activate = 2131558575;
    public static final int fragment_store_login_choose = 2131558578;
    public static final int fragment_store_login_main = 2131558579;
    public static final int fragment_store_reset_password = 2131558580;
    public static final int fragment_store_sign_in = 2131558581;
    public static final int fragment_store_sign_up = 2131558582;
    public static final int gbooks_fragment = 2131558584;
    public static final int gbooks_settings_fragment = 2131558585;
    public static final int home_activity = 2131558592;
    public static final int home_fragment = 2131558593;
    public static final int home_list_device_item = 2131558594;
    public static final int home_list_item = 2131558595;
    public static final int home_list_item_expanded = 2131558596;
    public static final int home_settings_fragment = 2131558597;
    public static final int home_sort_item = 2131558598;
    public static final int home_widget_holder = 2131558599;
    public static final int layout_collections_settings = 2131558608;
    public static final int library_activity = 2131558609;
    public static final int library_fragment = 2131558610;
    public static final int library_settings_fragment = 2131558611;
    public static final int metadata_fragment = 2131558645;
    public static final int move_to_cloud_holder = 2131558646;
    /**
     * The widest gap in the class falls here: 2131558646 on the previous line to 2131558718, a
     * step of 72.
     */
    public static final int opds_app_bar = 2131558718;
    public static final int opds_catalog_list_item = 2131558722;
    public static final int opds_fragment = 2131558726;
    public static final int opds_settings_fragment = 2131558731;
    public static final int pay_method_item = 2131558736;
    public static final int pbcloud_login_fragment = 2131558737;
    public static final int pbcloud_provider_item = 2131558738;
    public static final int quick_launch_fragment = 2131558770;
    public static final int quick_launch_fragment_item = 2131558771;
    public static final int review_list_item = 2131558772;
    public static final int reviews_activity = 2131558773;
    public static final int sa_dlg_export_data = 2131558774;
    public static final int sa_dlg_folder_item = 2131558775;
    public static final int sa_dlg_folder_select = 2131558777;
    public static final int sa_dlg_import_data = 2131558779;
    public static final int sa_dlg_import_list_item = 2131558780;
    public static final int sa_dlg_scan_dir_list_item = 2131558781;
    public static final int sa_dlg_scan_directory = 2131558782;
    public static final int sa_dlg_scan_directory_help = 2131558783;
    public static final int sa_dlg_scan_folder = 2131558784;
    public static final int sa_dlg_scan_list_item = 2131558785;
    public static final int sa_dlg_tristate_item = 2131558787;
    public static final int sa_no_internet = 2131558791;
    public static final int sa_rr_web = 2131558796;
    public static final int sa_spinner_drop_down_item_adrm_vendor = 2131558801;
    public static final int sa_whats_new = 2131558802;
    public static final int sa_whats_new_page = 2131558803;
    /**
     * Callers refer to this field by this exact spelling, so renaming it breaks each of them at
     * compile time.
     */
    public static final int set_rating_dialod = 2131558812;
    public static final int setting_activity = 2131558813;
    public static final int spinner_item_file = 2131558819;
    /**
     * From here to store_settings_fragment, the sixteen fields run from 2131558826 to 2131558841
     * with no gap between neighbours.
     */
    public static final int store_activity = 2131558826;
    public static final int store_expanded_list_item = 2131558827;
    public static final int store_feed_fragment = 2131558828;
    public static final int store_fragment = 2131558829;
    public static final int store_genres_fragment = 2131558830;
    public static final int store_genres_item = 2131558831;
    public static final int store_graph_ql_activity = 2131558832;
    public static final int store_item = 2131558833;
    public static final int store_item_book_info = 2131558834;
    public static final int store_item_books_series = 2131558835;
    public static final int store_list_item = 2131558836;
    public static final int store_login_activity = 2131558837;
    public static final int store_login_graph_ql_activity = 2131558838;
    public static final int store_popular_fragment = 2131558839;
    public static final int store_popular_list_item = 2131558840;
    public static final int store_settings_fragment = 2131558841;
    /**
     * The run of consecutive values ends here with a step of 28 from 2131558841.
     */
    public static final int user_shop_activity = 2131558869;
    public static final int view_store_delete_account_dialog = 2131558873;
    public static final int warning_icon_layout = 2131558874;
    /**
     * Last and largest value, 2131558875, which is well below Integer.MAX_VALUE (2147483647), so
     * it is stored as a positive int.
     */
    public static final int warning_text_layout = 2131558875;
}
