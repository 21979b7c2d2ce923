/*
 * Maps 294 names to int resource identifiers, with one public static final field per name and no
 * methods or changing state. A caller names a field and gets back only a number, since no text is
 * stored here. The values rise steadily from the first field to the last, and no two fields share
 * a value. Each field is a compile-time constant, so the compiler copies its number into every
 * class that reads it. A changed value therefore reaches a caller only after that caller is
 * recompiled.
 */
package com.cyvevo.bookshelf;

/**
 * The class is abstract, so it cannot be created with new. All its members are static, so every
 * use is a qualified read such as R$string.cancel and no instance is needed. No constructor is
 * declared, so the compiler supplies a default one. The dollar sign is legal in a Java identifier,
 * and referencing source must use the class name exactly as written.
 */
public abstract class R$string {
    /**
     * Java names are case-sensitive, so Cancel here and the lowercase cancel further down are two
     * separate fields. Their ids are 2132017152 and 2132017370, which differ by 218. Using one in
     * place of the other still compiles without complaint, but it selects a different entry.
     */
    public static final int Cancel = 2132017152;
    /**
     * Every field is assigned once, at its declaration. Any assignment elsewhere is a compile
     * error, so every caller sees one shared value.
     */
    public static final int about_version = 2132017191;
    public static final int account_is_logged_in = 2132017195;
    public static final int account_need_to_relogin = 2132017196;
    public static final int accounts = 2132017197;
    public static final int acsm_fullfill_delete_file_message = 2132017211;
    public static final int acsm_fullfill_delete_file_title = 2132017212;
    public static final int add_collection_to_widget_title = 2132017220;
    public static final int add_shortcut_toast = 2132017222;
    public static final int adrm_activation_create = 2132017230;
    public static final int adrm_activation_forgot_password = 2132017232;
    public static final int adrm_activation_forgot_password_title = 2132017233;
    public static final int adrm_activation_progress_message = 2132017237;
    public static final int adrm_activation_question = 2132017238;
    public static final int adrm_activation_succes_message = 2132017239;
    public static final int adrm_activation_title = 2132017240;
    public static final int adrm_activations_title = 2132017241;
    public static final int adrm_adobe_id = 2132017242;
    public static final int adrm_deactivation_progress_message = 2132017245;
    public static final int adrm_deactivation_succes_message = 2132017246;
    public static final int adrm_fulfill_downloading = 2132017247;
    public static final int adrm_fulfill_try_message = 2132017249;
    public static final int all_accounts_summary_without_store = 2132017251;
    public static final int all_books = 2132017254;
    public static final int all_formats = 2132017255;
    public static final int ask_rate_no = 2132017261;
    public static final int ask_rate_yes = 2132017263;
    public static final int attention = 2132017264;
    public static final int audiobooks = 2132017283;
    public static final int author = 2132017295;
    /**
     * The ten book_rating_*_descr ids run from 2132017313 to 2132017331 in steps of two, in the
     * order listed: alright, bad, best, garbage, good and so on. The numbers do not rank the
     * ratings, so sorting these ids yields this listed order, not a scale from worst to best.
     */
    public static final int book_rating_alright_descr = 2132017313;
    public static final int book_rating_bad_descr = 2132017315;
    public static final int book_rating_best_descr = 2132017317;
    public static final int book_rating_garbage_descr = 2132017319;
    public static final int book_rating_good_descr = 2132017321;
    public static final int book_rating_holy_descr = 2132017323;
    public static final int book_rating_like_descr = 2132017325;
    public static final int book_rating_mean_descr = 2132017327;
    public static final int book_rating_pearl_descr = 2132017329;
    public static final int book_rating_worse_descr = 2132017331;
    public static final int book_store = 2132017333;
    public static final int book_will_appear_in_collection = 2132017335;
    public static final int borrow = 2132017337;
    public static final int button_name_last_added = 2132017347;
    public static final int button_name_last_opened = 2132017348;
    public static final int button_name_remove_empty = 2132017349;
    public static final int button_name_show_more = 2132017350;
    public static final int buy = 2132017358;
    public static final int camera_not_starts = 2132017367;
    public static final int camera_permission_explanation = 2132017368;
    public static final int camera_permission_open_settings = 2132017369;
    /**
     * This is the lowercase counterpart of Cancel, with a different id; see that field for how the
     * two differ.
     */
    public static final int cancel = 2132017370;
    public static final int choose_application_folder = 2132017448;
    public static final int close_menu_sidebar = 2132017453;
    public static final int cloud_signin_cloudname = 2132017459;
    /**
     * The collection_ fields hold ids from 2132017634 to 2132017647, and collections follows at
     * 2132017648. The shared prefix groups them only for readers. Each field stands alone, and
     * none is computed from another.
     */
    public static final int collection_already_added = 2132017634;
    public static final int collection_create_new = 2132017635;
    public static final int collection_edit = 2132017636;
    public static final int collection_existing = 2132017637;
    public static final int collection_favorite = 2132017638;
    public static final int collection_field_required = 2132017639;
    public static final int collection_have_read = 2132017640;
    public static final int collection_is_empty = 2132017641;
    public static final int collection_last_added = 2132017642;
    public static final int collection_last_open = 2132017643;
    public static final int collection_reading_now = 2132017645;
    public static final int collection_will_read = 2132017647;
    public static final int collections = 2132017648;
    public static final int comic_books = 2132017651;
    public static final int common_wrong_password = 2132017671;
    public static final int connecting = 2132017672;
    public static final int connection_is_not_secure = 2132017674;
    public static final int create = 2132017687;
    public static final int create_folder = 2132017689;
    public static final int create_shortcut_info = 2132017691;
    public static final int delete = 2132017698;
    public static final int delete_book_from_collection_message = 2132017699;
    public static final int delete_books_from_collection_message = 2132017700;
    public static final int delete_card = 2132017701;
    public static final int deleted_files = 2132017704;
    public static final int deleting_card = 2132017705;
    public static final int digest_auth_not_supported = 2132017744;
    /**
     * The dlg_export_data_ fields end in distinct suffixes (failed, filename_exists, success,
     * title), and each has its own id. Nothing here links a title to its message, so a caller
     * reporting an outcome must name the exact field it wants.
     */
    public static final int dlg_export_data_failed = 2132017747;
    public static final int dlg_export_data_filename_exists = 2132017748;
    public static final int dlg_export_data_success = 2132017753;
    public static final int dlg_export_data_title = 2132017754;
    public static final int dlg_folder_select_title = 2132017755;
    public static final int dlg_import_data_title = 2132017761;
    public static final int dlg_restore_confirm_msg = 2132017762;
    public static final int dlg_restore_confirm_title = 2132017763;
    public static final int dlg_restore_data_title = 2132017766;
    public static final int dlg_scandir_add_dir = 2132017767;
    public static final int dlg_scandir_add_dir_error = 2132017768;
    public static final int dlg_scandir_folders = 2132017769;
    public static final int dlg_scandir_marked = 2132017774;
    public static final int download = 2132017776;
    public static final int download_aborted = 2132017777;
    public static final int download_and_read = 2132017778;
    public static final int download_complete = 2132017779;
    public static final int download_directory_hint = 2132017780;
    public static final int download_directory_hint_text = 2132017781;
    public static final int download_error = 2132017782;
    public static final int downloading = 2132017783;
    public static final int drag_drop_hint_description = 2132017785;
    public static final int drag_drop_hint_title = 2132017786;
    public static final int dropbox_signin_cloud = 2132017790;
    /**
     * These five e_bact_error_ fields hold consecutive ids, 2132017861 through 2132017865. A
     * caller that adds to one id to reach another would depend on these exact numbers, and any
     * value edit here would silently break that.
     */
    public static final int e_bact_error_cloud_del = 2132017861;
    public static final int e_bact_error_download = 2132017862;
    public static final int e_bact_error_local_del = 2132017863;
    public static final int e_bact_error_upload = 2132017864;
    public static final int e_bact_error_upload_already_exists = 2132017865;
    public static final int edit = 2132017944;
    public static final int error = 2132017977;
    public static final int error_no_internet_window = 2132017981;
    /**
     * failed_to_return (2132017996) and successfully_returned (2132019166) sit far apart in this
     * listing. The gap between two values says nothing about whether the entries belong together.
     */
    public static final int failed_to_return = 2132017996;
    public static final int favorites = 2132018000;
    public static final int feed_is_empty = 2132018002;
    public static final int files = 2132018006;
    public static final int folder_is_empty = 2132018023;
    public static final int folder_name = 2132018024;
    public static final int genre = 2132018030;
    public static final int genre_not_available = 2132018031;
    public static final int go_to_reading_message_title = 2132018034;
    public static final int go_to_settings = 2132018035;
    public static final int google_books = 2132018038;
    public static final int google_drive = 2132018040;
    public static final int google_quota = 2132018041;
    public static final int grant_button = 2132018044;
    public static final int have_read = 2132018050;
    public static final int home = 2132018060;
    public static final int home_action_navigate = 2132018061;
    public static final int home_action_remove = 2132018062;
    public static final int home_action_update = 2132018063;
    public static final int home_settings_show_delete_hint = 2132018066;
    public static final int home_widget_all_new = 2132018067;
    public static final int home_widget_weekbooks = 2132018068;
    public static final int isbn_not_available = 2132018112;
    public static final int items_selected = 2132018115;
    public static final int last_added_books = 2132018131;
    public static final int last_opened_book = 2132018133;
    public static final int later_label = 2132018134;
    /**
     * The lcpl_fullfill_delete_file_message and lcpl_fullfill_delete_file_title fields echo the
     * acsm_fullfill_ pair near the top in name only. Their ids, 2132018145 and 2132018146, differ
     * from 2132017211 and 2132017212, so each prefix's entries are reached only through their own
     * fields.
     */
    public static final int lcpl_download_aborted = 2132018137;
    public static final int lcpl_download_aborted_by_reason = 2132018138;
    public static final int lcpl_download_complete = 2132018139;
    public static final int lcpl_download_link_missed = 2132018140;
    public static final int lcpl_downloading = 2132018141;
    public static final int lcpl_fulfill_downloading = 2132018142;
    public static final int lcpl_fulfill_failed = 2132018143;
    public static final int lcpl_fulfill_try_message = 2132018144;
    public static final int lcpl_fullfill_delete_file_message = 2132018145;
    public static final int lcpl_fullfill_delete_file_title = 2132018146;
    public static final int loader_download_purchased_book = 2132018148;
    public static final int loading = 2132018149;
    public static final int loaned_books = 2132018150;
    public static final int log_out = 2132018157;
    public static final int login_failed = 2132018161;
    public static final int may_be_several = 2132018270;
    public static final int menu_delete_all_on_clouds_subtitle = 2132018281;
    public static final int menu_delete_all_title = 2132018282;
    public static final int menu_delete_cloud_title = 2132018283;
    public static final int menu_delete_files_subtitle = 2132018284;
    public static final int menu_delete_files_title = 2132018285;
    public static final int menu_delete_from_recents = 2132018286;
    public static final int menu_delete_from_recents_subtitle = 2132018287;
    public static final int menu_delete_gbook_title = 2132018288;
    public static final int menu_delete_on_all_clouds_subtitle = 2132018289;
    public static final int menu_hide_books_subtitle = 2132018301;
    public static final int menu_hide_books_title = 2132018302;
    public static final int menu_log_in = 2132018304;
    public static final int my_ebooks = 2132018485;
    public static final int my_purchases = 2132018486;
    public static final int need_login_cloud_buy_book = 2132018493;
    public static final int need_login_cloud_create_collection = 2132018495;
    public static final int new_design_alert_message = 2132018499;
    public static final int new_policy_dialog_btn = 2132018501;
    public static final int new_policy_dialog_content = 2132018502;
    public static final int new_policy_dialog_policy_text = 2132018503;
    public static final int no = 2132018504;
    public static final int no_active_network_message = 2132018505;
    public static final int no_audiobooks_found = 2132018506;
    public static final int no_books = 2132018507;
    public static final int no_books_were_added_yet = 2132018509;
    public static final int no_books_were_opened_yet = 2132018510;
    public static final int no_have_purchased_yet = 2132018512;
    public static final int no_have_wishlisted_yet = 2132018513;
    public static final int no_internet = 2132018514;
    public static final int no_purchases = 2132018515;
    public static final int not_all_files_were_deleted = 2132018516;
    public static final int not_change_default_collection = 2132018517;
    public static final int opds_pref_book_after_download_title = 2132018575;
    public static final int open = 2132018602;
    public static final int open_menu_sidebar = 2132018604;
    public static final int open_the_sample = 2132018607;
    public static final int out_of = 2132018625;
    public static final int pay_with_another_card = 2132018632;
    /**
     * Among the pbcloud_ fields, authorization_error and authorization_error2 are two names with
     * two ids, 2132018641 and 2132018642. The trailing digit is part of the identifier, not an
     * index.
     */
    public static final int pbcloud_account_created = 2132018634;
    public static final int pbcloud_authorization_success = 2132018636;
    public static final int pbcloud_error_account_not_found = 2132018640;
    public static final int pbcloud_error_authorization_error = 2132018641;
    public static final int pbcloud_error_authorization_error2 = 2132018642;
    public static final int pbcloud_error_authorization_wrong_password = 2132018643;
    public static final int pbcloud_error_login_provider = 2132018644;
    public static final int pbcloud_error_short_password = 2132018647;
    public static final int pbcloud_error_wrong_email = 2132018648;
    public static final int pbcloud_logining = 2132018650;
    public static final int pbcloud_must_agree_terms = 2132018653;
    public static final int pbcloud_next = 2132018654;
    public static final int pbcloud_password = 2132018655;
    public static final int pbcloud_password_hint = 2132018657;
    public static final int please_login = 2132018684;
    public static final int pelrira_account_name = 2132018686;
    public static final int pelrira_cloud = 2132018687;
    public static final int preparing_purchase = 2132018716;
    public static final int preview = 2132018717;
    public static final int proceed = 2132018718;
    public static final int published = 2132018721;
    public static final int publisher = 2132018722;
    public static final int publisher_not_available = 2132018723;
    public static final int purchase_canceled = 2132018726;
    public static final int purchase_success = 2132018727;
    public static final int purchased = 2132018728;
    public static final int purchased_books = 2132018729;
    public static final int qr_code_scanned = 2132018730;
    public static final int rate_label = 2132018734;
    public static final int rate_message = 2132018735;
    public static final int rate_the_book = 2132018736;
    public static final int reading_now = 2132018788;
    public static final int recently_viewed = 2132018791;
    public static final int recommend_book = 2132018792;
    public static final int remove_from_collection_title = 2132018797;
    /**
     * reset_database_dilog_full_message and reset_datebase_dialog_message are spelled differently
     * and are separate fields, with ids 2132018799 and 2132018801. Each reference must match one
     * spelling exactly, or compilation fails with an unknown symbol.
     */
    public static final int reset_database_dilog_full_message = 2132018799;
    public static final int reset_datebase_dialog_message = 2132018801;
    public static final int reset_password_success = 2132018804;
    public static final int reviewed = 2132018811;
    public static final int sample = 2132018827;
    public static final int select_card = 2132018854;
    public static final int select_pay_method = 2132018855;
    public static final int series = 2132018859;
    public static final int series_not_available = 2132018860;
    public static final int set_in_collections = 2132018861;
    public static final int settings_attention = 2132018868;
    public static final int settings_auto_upload_warning = 2132018869;
    public static final int settings_book_long_click_summary = 2132018874;
    public static final int settings_bookstore_download_directory_no_access = 2132018877;
    public static final int settings_bookstore_download_directory_title = 2132018878;
    public static final int settings_gui_category_title = 2132018887;
    public static final int settings_gui_language_system = 2132018890;
    public static final int settings_screen_refresh_none = 2132018929;
    public static final int settings_store_delete_account_delete = 2132018932;
    public static final int settings_sync_warning = 2132018956;
    public static final int settings_sync_warning_message = 2132018957;
    public static final int settings_thumb_click_summary = 2132018962;
    public static final int settings_thumb_double_click_summary = 2132018964;
    public static final int settings_title_click_summary = 2132018966;
    public static final int shortcut_not_created = 2132018974;
    public static final int sign_in_with_another_store_account = 2132018982;
    public static final int sign_in_with_pelrira_store_account = 2132018984;
    /**
     * The twelve slide_item_ fields run from 2132018991 to 2132019006. Adding a field here or
     * reordering these lines changes none of the existing numbers, because every value is written
     * out literally.
     */
    public static final int slide_item_adobedrm = 2132018991;
    public static final int slide_item_all_books = 2132018992;
    public static final int slide_item_audiobooks = 2132018993;
    public static final int slide_item_books = 2132018994;
    public static final int slide_item_bookstore = 2132018995;
    public static final int slide_item_cloud = 2132018996;
    public static final int slide_item_dropbox = 2132018998;
    public static final int slide_item_folders = 2132018999;
    public static final int slide_item_gbooks = 2132019000;
    public static final int slide_item_gdrive = 2132019001;
    public static final int slide_item_networklibraries = 2132019003;
    public static final int slide_item_settings = 2132019006;
    /**
     * The three start_dialog_checkbox_eula_part fields take consecutive ids 2132019022 to
     * 2132019024, and privacy_policy and terms_of_use follow at 2132019025 and 2132019026. The
     * numeric suffix belongs to each name, and nothing here joins the parts into one text.
     */
    public static final int start_dialog_checkbox_eula_part1 = 2132019022;
    public static final int start_dialog_checkbox_eula_part2 = 2132019023;
    public static final int start_dialog_checkbox_eula_part3 = 2132019024;
    public static final int start_dialog_checkbox_eula_privacy_policy = 2132019025;
    public static final int start_dialog_checkbox_eula_terms_of_use = 2132019026;
    public static final int subscribe = 2132019163;
    public static final int successfully_returned = 2132019166;
    public static final int tap_to_select = 2132019190;
    public static final int terms_dialog_accept = 2132019196;
    public static final int terms_dialog_agree = 2132019197;
    public static final int terms_dialog_cancel = 2132019198;
    public static final int terms_label = 2132019199;
    public static final int title = 2132019210;
    public static final int to_read = 2132019212;
    public static final int txt_copied_to_clipboard = 2132019282;
    public static final int txt_reviews_counts = 2132019352;
    /**
     * want_delete_collections and want_delete_collections_1 are separate fields, with ids
     * 2132019433 and 2132019434. The _1 suffix is only part of the identifier.
     */
    public static final int want_delete_collections = 2132019433;
    public static final int want_delete_collections_1 = 2132019434;
    public static final int wishlist = 2132019438;
    public static final int wishlist_added = 2132019439;
    public static final int wishlist_adding = 2132019440;
    public static final int wishlist_empty = 2132019446;
    public static final int wishlist_error = 2132019449;
    public static final int year = 2132019452;
    /**
     * yes closes the listing with the largest value, 2132019453. Every value here stays below
     * Integer.MAX_VALUE (2147483647) by at least 15464194, so each fits a positive int. The lowest
     * style id, 2132082706, lies 63253 above it, so no string id here equals a style id.
     */
    public static final int yes = 2132019453;
}
