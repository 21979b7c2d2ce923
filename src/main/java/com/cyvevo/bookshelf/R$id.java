/*
 * Gives fixed int values to a long list of names so that other code can refer to each value by
 * name instead of by a raw number. Every field is public static final with an int literal, which
 * makes it a compile-time constant that Java copies into each class that reads it and allows as a
 * case label in a switch. The names follow ASCII order, so uppercase letters and digits come
 * before '_' and before all lowercase letters. The values rise strictly with the names, with gaps
 * between some neighbours. No field can change after class initialisation and there is no instance
 * state, so no call order is needed.
 */
package com.cyvevo.bookshelf;

/**
 * Being abstract only stops direct instantiation with new; a subclass could still be created, but
 * nothing here needs an instance, since every member is static and is read as R$id.NAME.
 */
public abstract class R$id {
    /**
     * The only name starting with an uppercase letter, so it sorts first: 'T' (84) comes before
     * every lowercase letter. Its value, 2131361804, is the smallest in the class.
     */
    public static final int TAG_URL = 2131361804;

    /**
     * Values are not contiguous. about_lic_id is 2131361807, three above TAG_URL, and
     * about_policy_id skips to 2131361809, so no constant can be derived from another by adding a
     * fixed offset.
     */
    public static final int about_lic_id = 2131361807;

    public static final int about_policy_id = 2131361809;

    public static final int about_version_name_id = 2131361810;

    /**
     * Names compare character by character. activate_btn comes before activityRoot because 'a'
     * sorts below 'i' at the sixth character, and the values follow that order: 2131361873, then
     * 2131361874.
     */
    public static final int activate_btn = 2131361873;

    public static final int activityRoot = 2131361874;

    public static final int add_to_wishlist = 2131361885;

    /**
     * The adrm_ names form one run from 2131361888 to 2131361902. Gaps can appear even inside a
     * shared prefix: adrm_login is 2131361894 and adrm_login_user is 2131361897.
     */
    public static final int adrm_activate_btn = 2131361888;

    public static final int adrm_create_btn = 2131361889;

    public static final int adrm_deactivate = 2131361890;

    public static final int adrm_deactivate_btn = 2131361891;

    public static final int adrm_forgot_password_tv = 2131361892;

    public static final int adrm_fragment = 2131361893;

    public static final int adrm_login = 2131361894;

    public static final int adrm_login_user = 2131361897;

    public static final int adrm_login_vendor = 2131361898;

    public static final int adrm_password = 2131361899;

    public static final int adrm_uuid = 2131361901;

    public static final int adrm_vendor_spinner_tv = 2131361902;

    public static final int app_bar = 2131361919;

    public static final int autosync_checkbox = 2131361932;

    public static final int autoupload_checkbox = 2131361933;

    public static final int back_button = 2131361936;

    public static final int backstack = 2131361939;

    public static final int barrier2 = 2131361942;

    public static final int bluredImage = 2131361950;

    public static final int book_item = 2131361954;

    /**
     * The thirteen book_menu_ names take the thirteen consecutive values 2131361955 through
     * 2131361967. A range test such as id >= book_menu_about && id <= book_menu_share matches
     * exactly these thirteen only while no other name holds a value inside that span.
     */
    public static final int book_menu_about = 2131361955;

    public static final int book_menu_collection = 2131361956;

    public static final int book_menu_copy_opds_link = 2131361957;

    public static final int book_menu_delete = 2131361958;

    public static final int book_menu_edit = 2131361959;

    public static final int book_menu_open = 2131361960;

    public static final int book_menu_open_with = 2131361961;

    public static final int book_menu_open_with_other = 2131361962;

    public static final int book_menu_open_with_pdfium = 2131361963;

    public static final int book_menu_open_with_rmsdk = 2131361964;

    public static final int book_menu_open_with_webkit = 2131361965;

    public static final int book_menu_select = 2131361966;

    public static final int book_menu_share = 2131361967;

    /**
     * Another gap: bookinfo is 2131361968 and books jumps to 2131361989, so neighbouring names can
     * be far apart in value.
     */
    public static final int bookinfo = 2131361968;

    public static final int books = 2131361989;

    public static final int books_collections = 2131361990;

    public static final int books_count = 2131361991;

    public static final int bottom_divider = 2131361993;

    public static final int bottom_navigation = 2131361995;

    public static final int breadcrumb_label = 2131362001;

    public static final int btn_cancel = 2131362016;

    public static final int btn_delete = 2131362033;

    public static final int btn_edit = 2131362036;

    public static final int btn_facets = 2131362038;

    public static final int btn_menu = 2131362051;

    public static final int btn_show_more = 2131362062;

    public static final int btn_wifi_settings = 2131362068;

    /**
     * An uppercase letter (80 for 'P') sorts below '_' (95). That is why buttonPartner
     * (2131362071) and buttonPelrira (2131362072) come ahead of button_divider (2131362080).
     */
    public static final int buttonPartner = 2131362071;

    public static final int buttonPelrira = 2131362072;

    public static final int button_divider = 2131362080;

    public static final int categories_container = 2131362115;

    public static final int category_divider = 2131362116;

    public static final int cbAgree = 2131362117;

    public static final int checkBoxEula = 2131362130;

    public static final int checkbox_info_text = 2131362133;

    public static final int collection_container = 2131362211;

    public static final int collections = 2131362212;

    public static final int collections_item = 2131362213;

    public static final int compose_menu_fragment = 2131362216;

    public static final int container = 2131362223;

    /**
     * Because readers get the literal copied in when they are compiled, a class built against an
     * older value keeps that older number until it is recompiled. Editing any value here without
     * rebuilding every user leaves the two out of step.
     */
    public static final int content = 2131362227;

    public static final int content_bottom = 2131362229;

    public static final int deleteImageView = 2131362281;

    public static final int dialog_new_collection_btn_cancel = 2131362293;

    public static final int dialog_new_collection_btn_create_or_edit = 2131362294;

    public static final int dialog_new_collection_title = 2131362295;

    public static final int divider_view = 2131362305;

    public static final int drag_layout = 2131362314;

    public static final int drawer_layout = 2131362315;

    public static final int drop_down_button = 2131362316;

    public static final int edit_text = 2131362330;

    public static final int email_edittext = 2131362336;

    public static final int email_layout = 2131362337;

    public static final int email_text = 2131362338;

    public static final int empty_button = 2131362340;

    public static final int empty_layout = 2131362341;

    public static final int entries = 2131362349;

    public static final int facebook_button = 2131362356;

    public static final int featured_links = 2131362358;

    public static final int first_launch_image = 2131362364;

    public static final int first_launch_text = 2131362365;

    public static final int forgot_password_button = 2131362388;

    public static final int formats_panel = 2131362390;

    public static final int fr_quick_launch = 2131362391;

    /**
     * A name that is a prefix of another sorts first. fragment (2131362396) therefore comes before
     * fragment1 and fragment2, which take the next two values, 2131362397 and 2131362398.
     */
    public static final int fragment = 2131362396;

    public static final int fragment1 = 2131362397;

    public static final int fragment2 = 2131362398;

    public static final int fragment_separator = 2131362401;

    public static final int genres = 2131362410;

    public static final int glareView = 2131362413;

    public static final int google_button = 2131362416;

    public static final int guideline = 2131362422;

    public static final int helperView = 2131362426;

    public static final int home = 2131362432;

    public static final int home_button = 2131362434;

    public static final int horizontal_divider = 2131362437;

    public static final int icon = 2131362441;

    public static final int image = 2131362450;

    public static final int imageButtonHelp = 2131362451;

    public static final int imageIcon = 2131362452;

    public static final int imageViewLogo = 2131362457;

    public static final int image_collection = 2131362460;

    public static final int indicator = 2131362466;

    public static final int infoText = 2131362468;

    public static final int info_checkbox = 2131362469;

    public static final int iv_category = 2131362490;

    public static final int iv_image = 2131362503;

    public static final int iv_layout = 2131362504;

    public static final int iv_logo = 2131362508;

    public static final int iv_reorder = 2131362511;

    public static final int iv_settings = 2131362514;

    public static final int label_text = 2131362529;

    public static final int layout_empty = 2131362532;

    public static final int layout_info = 2131362533;

    public static final int layout_type_grid = 2131362535;

    public static final int layout_type_list = 2131362536;

    public static final int layout_type_stagger = 2131362537;

    /**
     * All values in this class are distinct, so each one can serve as a key in a HashMap of
     * Integer or as a case label without two names colliding.
     */
    public static final int library = 2131362543;

    public static final int list = 2131362553;

    public static final int ll_downloads = 2131362565;

    public static final int ll_files = 2131362566;

    public static final int ll_header = 2131362567;

    public static final int ll_rates = 2131362569;

    public static final int login_button = 2131362578;

    public static final int logout_button = 2131362580;

    /**
     * The menu_ names span 2131362617 to 2131362683 but skip values, for example 2131362625
     * between menu_adrm_done (2131362624) and menu_books (2131362626). The range is therefore
     * wider than the number of names in it.
     */
    public static final int menu_account = 2131362617;

    public static final int menu_add = 2131362618;

    public static final int menu_add_books = 2131362619;

    public static final int menu_add_collection = 2131362620;

    public static final int menu_add_library = 2131362621;

    public static final int menu_add_to_home = 2131362622;

    public static final int menu_adrm_add = 2131362623;

    public static final int menu_adrm_done = 2131362624;

    public static final int menu_books = 2131362626;

    public static final int menu_bookshelf = 2131362627;

    public static final int menu_cloud_upload = 2131362628;

    public static final int menu_configure = 2131362629;

    public static final int menu_copy_opds_link = 2131362630;

    public static final int menu_delete = 2131362631;

    public static final int menu_delete_all = 2131362632;

    public static final int menu_delete_cloud = 2131362633;

    public static final int menu_delete_files = 2131362634;

    public static final int menu_delete_from_recents = 2131362635;

    public static final int menu_delete_gbook = 2131362636;

    public static final int menu_edit = 2131362637;

    public static final int menu_enable_dnd = 2131362638;

    public static final int menu_enable_formats_panel = 2131362639;

    public static final int menu_enable_ql = 2131362640;

    public static final int menu_hide_books = 2131362646;

    public static final int menu_home = 2131362647;

    /**
     * The twelve menu_item_ names take the twelve consecutive values 2131362649 through
     * 2131362660, in name order.
     */
    public static final int menu_item_audiobooks = 2131362649;

    public static final int menu_item_collections = 2131362650;

    public static final int menu_item_dropbox = 2131362651;

    public static final int menu_item_files = 2131362652;

    public static final int menu_item_google_books = 2131362653;

    public static final int menu_item_google_drive = 2131362654;

    public static final int menu_item_library = 2131362655;

    public static final int menu_item_opds = 2131362656;

    public static final int menu_item_pb_cloud = 2131362657;

    public static final int menu_item_purchases = 2131362658;

    public static final int menu_item_store = 2131362659;

    public static final int menu_item_wishlist = 2131362660;

    public static final int menu_logins = 2131362662;

    public static final int menu_my_purchases = 2131362663;

    public static final int menu_new_dir = 2131362664;

    public static final int menu_open_swipe_layout = 2131362666;

    public static final int menu_refresh = 2131362669;

    public static final int menu_return_loaned = 2131362670;

    public static final int menu_scan_barcode = 2131362671;

    public static final int menu_scan_settings = 2131362672;

    public static final int menu_search = 2131362673;

    public static final int menu_set_in_collections = 2131362674;

    public static final int menu_settings = 2131362675;

    public static final int menu_share = 2131362676;

    public static final int menu_shortcut = 2131362677;

    public static final int menu_split_screen = 2131362678;

    public static final int menu_store = 2131362679;

    public static final int menu_subscriptions = 2131362680;

    public static final int menu_sync = 2131362681;

    public static final int menu_wishlist = 2131362683;

    /**
     * A gap of 90 separates menu_wishlist (2131362683) from name_edittext (2131362773). Code must
     * compare against the named constants, not against positions in this list.
     */
    public static final int name_edittext = 2131362773;

    public static final int name_layout = 2131362774;

    public static final int nav_host_fragment = 2131362776;

    public static final int navigation_view = 2131362785;

    public static final int next_btn = 2131362789;

    public static final int next_button = 2131362790;

    public static final int not_signed_button = 2131362799;

    public static final int only_books = 2131362818;

    public static final int opds_edit_login = 2131362830;

    public static final int opds_edit_password = 2131362831;

    public static final int opds_edit_title = 2131362832;

    public static final int opds_edit_url = 2131362833;

    public static final int pager = 2131362856;

    public static final int pager_tabs = 2131362857;

    public static final int password_confirm_edittext = 2131362863;

    public static final int password_confirm_layout = 2131362864;

    public static final int password_edittext = 2131362865;

    public static final int password_layout = 2131362866;

    public static final int pbcloud_join_btn = 2131362872;

    public static final int pointer = 2131362876;

    public static final int progress = 2131362890;

    public static final int progressBar = 2131362891;

    public static final int progress_bar = 2131362893;

    public static final int progress_layout = 2131362897;

    /**
     * Because strings compare character by character, rb_10 falls between rb_1 and rb_2, with
     * values 2131362902, 2131362903 and 2131362904. Mapping a number n to rb_n needs an explicit
     * lookup. The sum rb_1 + n - 1 for n = 2 gives 2131362903, which is rb_10, not rb_2.
     */
    public static final int rb_1 = 2131362902;

    public static final int rb_10 = 2131362903;

    public static final int rb_2 = 2131362904;

    public static final int rb_3 = 2131362905;

    public static final int rb_4 = 2131362906;

    public static final int rb_5 = 2131362907;

    public static final int rb_6 = 2131362908;

    public static final int rb_7 = 2131362909;

    public static final int rb_8 = 2131362910;

    public static final int rb_9 = 2131362911;

    /**
     * A switch that lists two of these as case labels stops compiling if the two ever share a
     * value. Keeping every value distinct is what lets such switches exist.
     */
    public static final int recycler_view = 2131362921;

    public static final int register_with_social_textview = 2131362924;

    public static final int reviews = 2131362927;

    public static final int rgStores = 2131362928;

    public static final int right_view = 2131362934;

    public static final int rl_main_part_info = 2131362952;

    public static final int root_layout = 2131362960;

    public static final int root_scroll_view = 2131362961;

    public static final int rv_accounts = 2131362969;

    public static final int rv_widgets = 2131362973;

    /**
     * The sa_ names run from 2131362974 to 2131362988 with one hole. sa_include_dlg_title is
     * 2131362985 and sa_include_title is 2131362987, and no name in this class holds 2131362986.
     */
    public static final int sa_curent_dir = 2131362974;

    public static final int sa_curent_dir_divider = 2131362975;

    public static final int sa_dlg_export_filename = 2131362976;

    public static final int sa_dlg_export_select_folder_btn = 2131362977;

    public static final int sa_dlg_folder_select_current = 2131362978;

    public static final int sa_dlg_folder_select_parrent = 2131362979;

    public static final int sa_dlg_folder_select_parrent_deliver = 2131362980;

    public static final int sa_dlg_import_select_folder_btn = 2131362981;

    public static final int sa_file_mngr_roots = 2131362982;

    public static final int sa_include_btn_cancel = 2131362983;

    public static final int sa_include_btn_ok = 2131362984;

    public static final int sa_include_dlg_title = 2131362985;

    public static final int sa_include_title = 2131362987;

    public static final int sa_parent_dir = 2131362988;

    public static final int scroll_container = 2131363008;

    public static final int settings_fragment_container = 2131363068;

    public static final int sign_another_store_btn = 2131363079;

    public static final int sign_pb_store_btn = 2131363080;

    public static final int sign_up_button = 2131363081;

    public static final int skip_btn = 2131363085;

    public static final int skip_button = 2131363086;

    /**
     * sort_dir (2131363095) and sort_type (2131363096) come first because they are prefixes of, or
     * sort below, the longer names. The eight sort_type_ names then take 2131363097 through
     * 2131363104 in alphabetical order, not in any order of use.
     */
    public static final int sort_dir = 2131363095;

    public static final int sort_type = 2131363096;

    public static final int sort_type_author = 2131363097;

    public static final int sort_type_date_creating = 2131363098;

    public static final int sort_type_date_opened = 2131363099;

    public static final int sort_type_ext = 2131363100;

    public static final int sort_type_name = 2131363101;

    public static final int sort_type_series = 2131363102;

    public static final int sort_type_size = 2131363103;

    public static final int sort_type_title = 2131363104;

    public static final int state = 2131363136;

    /**
     * The camelCase store names come before store_toggle, because uppercase 'L', 'R' and 'S' sort
     * below '_'. storeSignUpFragment is 2131363147 and store_toggle is 2131363149.
     */
    public static final int storeLoginChooseFragment = 2131363143;

    public static final int storeLoginMainFragment = 2131363144;

    public static final int storeResetPassword = 2131363145;

    public static final int storeSignInFragment = 2131363146;

    public static final int storeSignUpFragment = 2131363147;

    public static final int store_toggle = 2131363149;

    public static final int surname_edittext = 2131363156;

    public static final int surname_layout = 2131363157;

    public static final int swipe_layout = 2131363158;

    public static final int swipe_view = 2131363159;

    public static final int swiperefresh = 2131363160;

    public static final int text = 2131363189;

    public static final int textViewEula = 2131363198;

    public static final int thumbnail = 2131363235;

    public static final int thumbnail_big_shadow = 2131363236;

    public static final int title = 2131363240;

    public static final int title_layout = 2131363243;

    public static final int toast_body_container = 2131363248;

    public static final int toast_dialog_root = 2131363249;

    public static final int toolbar = 2131363263;

    public static final int toolbar_collections = 2131363264;

    public static final int top_divider = 2131363270;

    /**
     * The same rule puts tvDeveloper, tvProductName and tvTitle (2131363284 to 2131363287) ahead
     * of every tv_ name, which starts at 2131363290.
     */
    public static final int tvDeveloper = 2131363284;

    public static final int tvProductName = 2131363286;

    public static final int tvTitle = 2131363287;

    public static final int tv_annotation = 2131363290;

    public static final int tv_annotation_label = 2131363291;

    public static final int tv_authors = 2131363293;

    public static final int tv_descr = 2131363301;

    public static final int tv_dialog_title = 2131363302;

    public static final int tv_empty = 2131363305;

    public static final int tv_fallback_title = 2131363306;

    public static final int tv_legal_error = 2131363327;

    public static final int tv_name = 2131363331;

    public static final int tv_opds_summary = 2131363337;

    public static final int tv_read_status = 2131363347;

    public static final int tv_text = 2131363354;

    public static final int tv_thumb_scale = 2131363356;

    public static final int tv_title = 2131363357;

    public static final int tv_view_type = 2131363363;

    public static final int usershop_no_internet = 2131363373;

    public static final int usershop_web = 2131363374;

    public static final int view_gradient_left = 2131363382;

    public static final int view_gradient_right = 2131363383;

    public static final int widget_container = 2131363401;

    /**
     * The largest value in the class is 2131363402. Subtracting it from Integer.MAX_VALUE
     * (2147483647) leaves 16120245, so adding any two of these values, or adding an offset above
     * that amount to this one, overflows int to a negative number.
     */
    public static final int wishlist_add = 2131363402;
}
