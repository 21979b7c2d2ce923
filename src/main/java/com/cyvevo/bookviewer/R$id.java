package com.cyvevo.bookviewer;

/**
 * Holds the view IDs that layouts and code use to find views with findViewById and similar calls.
 * The class is abstract and has only static constants, so it is never instantiated. Each value
 * must equal the ID of the same name in the app's compiled resource table. If a value here and the
 * table disagree, lookups return null or the wrong view.
 */
public abstract class R$id {
    /**
     * Each value is an Android resource ID packed as 0xPPTTEEEE: package, type, then entry. For
     * example, 2131361884 is 0x7F0A005C. That is package 0x7F (the app's own resources), type
     * 0x0A, entry 0x5C (92). Every constant in this class shares the 0x7F0A prefix, because they
     * all belong to one resource type.
     */
    public static final int add_key_label = 2131361884;
    public static final int audio_controls_layout = 2131361926;
    public static final int bookmark_chapter = 2131361969;
    public static final int bookmark_check = 2131361970;
    public static final int bookmark_colors = 2131361971;
    public static final int bookmark_controls = 2131361972;
    public static final int bookmark_date = 2131361973;
    public static final int bookmark_gauge = 2131361974;
    public static final int bookmark_icon = 2131361975;
    public static final int bookmark_icon_groups = 2131361976;
    public static final int bookmark_icons = 2131361977;
    public static final int bookmark_image = 2131361978;
    public static final int bookmark_is_mark = 2131361979;
    public static final int bookmark_note = 2131361980;
    public static final int bookmark_notes = 2131361981;
    public static final int bookmark_pageno = 2131361982;
    public static final int bookmark_shots = 2131361983;
    public static final int bookmark_text = 2131361984;
    public static final int bookmark_text_expand = 2131361985;
    /**
     * The value here jumps by two from bookmark_text_expand. IDs are not guaranteed to be
     * contiguous within this class, so no code may compute one ID from another by arithmetic.
     */
    public static final int bookmark_time = 2131361987;
    public static final int btn_areas_add = 2131362008;
    public static final int btn_areas_del = 2131362009;
    public static final int btn_areas_reset_all = 2131362010;
    public static final int btn_areas_reset_plain = 2131362011;
    public static final int btn_areas_save = 2131362012;
    public static final int btn_back = 2131362013;
    public static final int btn_brightness_auto = 2131362014;
    public static final int btn_close = 2131362017;
    public static final int btn_color_black = 2131362019;
    public static final int btn_color_blue = 2131362020;
    /**
     * btn_color_cain and btn_color_cyan are separate IDs with distinct values. A view found by one
     * is never found by the other.
     */
    public static final int btn_color_cain = 2131362021;
    public static final int btn_color_cyan = 2131362022;
    public static final int btn_color_fg_bg = 2131362023;
    public static final int btn_color_green = 2131362024;
    public static final int btn_color_magenta = 2131362025;
    public static final int btn_color_none = 2131362026;
    public static final int btn_color_red = 2131362027;
    public static final int btn_color_white = 2131362028;
    public static final int btn_color_yellow = 2131362029;
    public static final int btn_decr = 2131362032;
    public static final int btn_delete_gestures = 2131362034;
    public static final int btn_font_select = 2131362039;
    public static final int btn_footnote_close = 2131362040;
    public static final int btn_footnote_expand = 2131362041;
    /**
     * btn_gauge_1 through btn_gauge_5 have consecutive values only because their names sort
     * together. Code that loops over them should still list the five constants explicitly rather
     * than add an offset to btn_gauge_1.
     */
    public static final int btn_gauge_1 = 2131362042;
    public static final int btn_gauge_2 = 2131362043;
    public static final int btn_gauge_3 = 2131362044;
    public static final int btn_gauge_4 = 2131362045;
    public static final int btn_gauge_5 = 2131362046;
    public static final int btn_incr = 2131362048;
    public static final int btn_margins_auto = 2131362050;
    public static final int btn_scale_fit_screen = 2131362058;
    public static final int btn_show_info = 2131362060;
    public static final int btn_show_marks = 2131362061;
    public static final int btn_show_notes = 2131362063;
    public static final int btn_show_toc = 2131362065;
    public static final int button_bookmark_list = 2131362077;
    public static final int button_close = 2131362078;
    public static final int button_close_dialog = 2131362079;
    public static final int button_exit = 2131362081;
    public static final int button_ff = 2131362082;
    public static final int button_fullscreen = 2131362083;
    public static final int button_help = 2131362084;
    public static final int button_info = 2131362085;
    public static final int button_mute = 2131362086;
    public static final int button_play_pause = 2131362087;
    public static final int button_play_pause_onscreen = 2131362088;
    public static final int button_rw = 2131362090;
    public static final int button_set_bookmark = 2131362091;
    public static final int button_speed = 2131362092;
    public static final int button_stop_timer = 2131362093;
    public static final int card = 2131362098;
    public static final int checkedOverlayView = 2131362135;
    public static final int chk_areas_ascrl = 2131362136;
    public static final int chk_areas_force = 2131362137;
    public static final int chk_areas_page = 2131362138;
    public static final int chk_areas_scrl = 2131362139;
    public static final int chk_areas_scrn = 2131362140;
    public static final int chk_use_headers = 2131362143;
    public static final int cmd_area_add = 2131362157;
    public static final int cmd_area_del = 2131362158;
    public static final int cmd_area_done = 2131362159;
    public static final int cmd_area_set_btt = 2131362160;
    public static final int cmd_area_set_cmd = 2131362161;
    public static final int cmd_area_set_dbl = 2131362162;
    public static final int cmd_area_set_hdr = 2131362163;
    public static final int cmd_area_set_ltr = 2131362164;
    public static final int cmd_area_set_rtl = 2131362165;
    public static final int cmd_area_set_tap = 2131362166;
    public static final int cmd_area_set_ttb = 2131362167;
    public static final int cmd_area_set_vdr = 2131362168;
    public static final int cmd_back = 2131362169;
    public static final int cmd_cancel = 2131362170;
    public static final int cmd_copy_to_clipboard = 2131362171;
    public static final int cmd_delete = 2131362172;
    public static final int cmd_erase = 2131362173;
    public static final int cmd_export = 2131362174;
    public static final int cmd_gesture_add = 2131362175;
    public static final int cmd_minimize = 2131362176;
    public static final int cmd_note_add = 2131362177;
    public static final int cmd_note_edit = 2131362178;
    public static final int cmd_ok = 2131362179;
    public static final int cmd_path_make = 2131362180;
    public static final int cmd_pin = 2131362181;
    public static final int cmd_pred_fst = 2131362182;
    public static final int cmd_pred_nxt = 2131362183;
    public static final int cmd_quote_make = 2131362184;
    public static final int cmd_redo = 2131362185;
    public static final int cmd_screenshot_erase = 2131362186;
    public static final int cmd_screenshot_make = 2131362187;
    public static final int cmd_search_next = 2131362188;
    public static final int cmd_search_prev = 2131362189;
    public static final int cmd_search_start = 2131362190;
    public static final int cmd_select_all = 2131362191;
    public static final int cmd_set_color = 2131362192;
    /**
     * The cmd_set_color_* IDs are distinct from the btn_color_* IDs of the same colour names. A
     * handler checking for one set does not match views tagged with the other.
     */
    public static final int cmd_set_color_blue = 2131362193;
    public static final int cmd_set_color_cyan = 2131362194;
    public static final int cmd_set_color_green = 2131362195;
    public static final int cmd_set_color_magenta = 2131362196;
    public static final int cmd_set_color_none = 2131362197;
    public static final int cmd_set_color_red = 2131362198;
    public static final int cmd_set_color_yellow = 2131362199;
    public static final int cmd_set_gauge = 2131362200;
    public static final int cmd_set_icon = 2131362201;
    public static final int cmd_set_mark = 2131362202;
    public static final int cmd_settings = 2131362203;
    public static final int cmd_share = 2131362204;
    public static final int cmd_translate = 2131362205;
    public static final int cmd_translate_settings = 2131362206;
    public static final int cmd_undo = 2131362207;
    public static final int content_edit = 2131362230;
    public static final int content_show = 2131362231;
    public static final int coverBackgroundImage = 2131362239;
    public static final int coverImage = 2131362240;
    public static final int ctx_btn_bookmark = 2131362242;
    public static final int ctx_btn_cmd = 2131362243;
    public static final int ctx_btn_copy = 2131362244;
    public static final int ctx_btn_dictionary = 2131362245;
    public static final int ctx_btn_expand = 2131362246;
    public static final int ctx_btn_expand_image = 2131362247;
    public static final int ctx_btn_follow_link = 2131362248;
    public static final int ctx_btn_google = 2131362249;
    public static final int ctx_btn_menu = 2131362250;
    public static final int ctx_btn_quote = 2131362251;
    public static final int ctx_btn_readrate = 2131362252;
    public static final int ctx_btn_search = 2131362253;
    public static final int ctx_btn_setup = 2131362254;
    public static final int ctx_btn_share = 2131362255;
    public static final int ctx_btn_translate = 2131362256;
    public static final int ctx_btn_tts = 2131362257;
    public static final int ctx_btn_wiki = 2131362258;
    public static final int ctx_item_drag = 2131362260;
    public static final int ctx_item_icon = 2131362261;
    public static final int ctx_item_label = 2131362262;
    public static final int custom_panel = 2131362270;
    public static final int custom_panel_background = 2131362271;
    public static final int custom_panel_text = 2131362272;
    public static final int edit_areas = 2131362324;
    public static final int edit_gestures = 2131362325;
    public static final int edit_keys = 2131362326;
    public static final int edit_options = 2131362328;
    public static final int edit_text_note = 2131362332;
    public static final int first_controls_line = 2131362363;
    public static final int fl_close = 2131362372;
    public static final int font_file_enabled = 2131362378;
    public static final int font_file_name = 2131362379;
    public static final int font_files_list = 2131362380;
    public static final int font_item_enabled = 2131362382;
    public static final int font_item_head = 2131362383;
    public static final int font_item_info = 2131362384;
    public static final int font_item_name = 2131362385;
    public static final int footnote_frame = 2131362386;
    public static final int frag_area_cmds = 2131362392;
    public static final int frag_area_editor = 2131362393;
    public static final int frag_area_props = 2131362394;
    public static final int frag_areas_list = 2131362395;
    public static final int frame_bottom = 2131362402;
    public static final int frame_left = 2131362403;
    public static final int frame_right = 2131362404;
    public static final int gedt_commands = 2131362408;
    public static final int gedt_gestures_list = 2131362409;
    public static final int home = 2131362432;
    public static final int imageButtonHelp = 2131362451;
    public static final int iv_2_pages = 2131362479;
    public static final int iv_align_center = 2131362480;
    public static final int iv_align_end = 2131362481;
    public static final int iv_align_full = 2131362482;
    public static final int iv_align_start = 2131362483;
    public static final int iv_auto_crop = 2131362484;
    public static final int iv_back = 2131362486;
    public static final int iv_bookmark = 2131362487;
    public static final int iv_check = 2131362491;
    public static final int iv_close = 2131362492;
    public static final int iv_content = 2131362494;
    public static final int iv_custom_panel_background = 2131362495;
    public static final int iv_custom_panel_text = 2131362496;
    public static final int iv_cut_landscape = 2131362497;
    public static final int iv_fit_to_height = 2131362498;
    public static final int iv_fit_to_page = 2131362499;
    public static final int iv_fit_to_screen = 2131362500;
    public static final int iv_fit_to_width = 2131362501;
    public static final int iv_icon = 2131362502;
    public static final int iv_manual = 2131362509;
    public static final int iv_scroll = 2131362512;
    public static final int iv_search = 2131362513;
    public static final int iv_single = 2131362515;
    public static final int iv_style_bold = 2131362520;
    public static final int iv_style_italic = 2131362521;
    public static final int iv_trailing = 2131362522;
    public static final int key_add = 2131362526;
    public static final int layout_vertical_scroll = 2131362538;
    public static final int lbl_num_deleted = 2131362539;
    public static final int list_areas_plains = 2131362555;
    public static final int ll_bookmark = 2131362560;
    public static final int ll_bottom = 2131362561;
    public static final int ll_chapter = 2131362562;
    public static final int ll_colors = 2131362563;
    public static final int ll_controls = 2131362564;
    public static final int ll_not_reflow = 2131362568;
    public static final int ll_reflow = 2131362570;
    public static final int ll_theme = 2131362571;
    public static final int ll_toolbar = 2131362572;
    public static final int ll_top = 2131362573;
    public static final int ll_zoom = 2131362574;
    public static final int lst_notes = 2131362582;
    public static final int media_route_button = 2131362614;
    public static final int media_route_menu_item = 2131362615;
    public static final int mediacontroller_progress = 2131362616;
    public static final int menu_image_share = 2131362648;
    public static final int notes_editbar = 2131362801;
    public static final int notes_toolbar = 2131362802;
    public static final int np_navigate = 2131362808;
    public static final int pref_icon = 2131362883;
    public static final int pref_summary = 2131362884;
    public static final int pref_title = 2131362885;
    public static final int progress_busy = 2131362894;
    /**
     * The rb_line_* values follow alphabetical order, not the order of line spacing. For example,
     * rb_line_double is lower than rb_line_half and rb_line_single. Their numeric order says
     * nothing about which spacing is larger.
     */
    public static final int rb_line_double = 2131362912;
    public static final int rb_line_half = 2131362913;
    public static final int rb_line_one_and_half = 2131362914;
    public static final int rb_line_quadruple = 2131362915;
    public static final int rb_line_single = 2131362916;
    public static final int rb_line_triple = 2131362917;
    public static final int rb_line_unset = 2131362918;
    public static final int recyclerviewBookmarks = 2131362922;
    public static final int rlAutoBrightness = 2131362935;
    public static final int rlBrightnessAccess = 2131362936;
    public static final int rlBrightnessSeeker = 2131362937;
    public static final int rlTurnPageAnimation = 2131362938;
    public static final int rl_2_pages = 2131362939;
    public static final int rl_auto_crop = 2131362940;
    public static final int rl_black_theme = 2131362941;
    public static final int rl_close = 2131362942;
    public static final int rl_custom_theme = 2131362943;
    public static final int rl_cut_landscape = 2131362944;
    public static final int rl_fit_to_height = 2131362946;
    public static final int rl_fit_to_page = 2131362947;
    public static final int rl_fit_to_screen = 2131362948;
    public static final int rl_fit_to_width = 2131362949;
    public static final int rl_grey_theme = 2131362950;
    public static final int rl_ignore_text_style = 2131362951;
    public static final int rl_manual_crop = 2131362953;
    public static final int rl_paper_theme = 2131362954;
    public static final int rl_scroll = 2131362955;
    public static final int rl_single = 2131362956;
    public static final int rl_text_reflow = 2131362957;
    public static final int rl_white_theme = 2131362958;
    public static final int root = 2131362959;
    public static final int rv_fonts = 2131362970;
    public static final int rv_settings = 2131362972;
    /**
     * sb_color_b, sb_color_g, sb_color_r and sb_color_v rise in alphabetical order, not R-G-B
     * order. Code mapping them to colour channels must name each constant rather than rely on
     * their sequence.
     */
    public static final int sb_brightness = 2131362992;
    public static final int sb_color_b = 2131362993;
    public static final int sb_color_g = 2131362994;
    public static final int sb_color_r = 2131362995;
    public static final int sb_color_v = 2131362996;
    public static final int sb_margins = 2131362997;
    public static final int sb_navigate = 2131362998;
    public static final int sb_scale = 2131362999;
    public static final int sb_value = 2131363000;
    public static final int search_full_word = 2131363018;
    public static final int search_level = 2131363020;
    public static final int search_level_prim = 2131363021;
    public static final int search_level_scnd = 2131363022;
    public static final int search_level_tert = 2131363023;
    public static final int search_settings = 2131363026;
    public static final int seekBar = 2131363043;
    public static final int seekBarPitch = 2131363044;
    public static final int seekBarSpeed = 2131363045;
    public static final int seeker_auto_scroll_speed = 2131363050;
    public static final int seeker_brightness = 2131363051;
    public static final int seeker_line_spacing = 2131363052;
    public static final int seeker_space = 2131363053;
    public static final int seeker_text_size = 2131363054;
    public static final int send_to_background = 2131363066;
    public static final int settings_holder = 2131363069;
    public static final int settings_scroll_holder = 2131363070;
    public static final int settings_stretch_holder = 2131363071;
    public static final int sp_unit = 2131363109;
    public static final int spn_sort = 2131363119;
    public static final int statusBarFixView = 2131363139;
    public static final int switch_animation = 2131363162;
    public static final int switch_auto_brightness = 2131363163;
    public static final int switch_hyphenations = 2131363164;
    public static final int switch_ignore_text_style = 2131363165;
    public static final int switch_night_shift = 2131363166;
    public static final int switch_original_layout = 2131363167;
    public static final int switch_quick_access = 2131363168;
    public static final int switch_reading_progress = 2131363169;
    public static final int switch_text_reflow = 2131363170;
    public static final int switch_vertical_scrolling = 2131363171;
    public static final int textViewPitch = 2131363200;
    public static final int textViewSpeed = 2131363201;
    public static final int text_to_search = 2131363208;
    public static final int text_view_cancel = 2131363209;
    public static final int text_view_chapter = 2131363210;
    public static final int text_view_no_bokmarks = 2131363211;
    public static final int text_view_ok = 2131363212;
    public static final int text_view_time = 2131363213;
    public static final int text_view_title = 2131363214;
    public static final int texts_layout = 2131363221;
    public static final int textview_author = 2131363222;
    public static final int textview_author_and_title = 2131363223;
    public static final int textview_chapter = 2131363224;
    public static final int textview_current = 2131363225;
    public static final int textview_duration = 2131363226;
    public static final int textview_format = 2131363227;
    public static final int textview_published = 2131363228;
    public static final int textview_timer = 2131363229;
    public static final int textview_title = 2131363230;
    public static final int the_frame = 2131363232;
    public static final int time = 2131363238;
    public static final int time_current = 2131363239;
    public static final int title_view_author = 2131363246;
    public static final int title_view_book = 2131363247;
    public static final int toc_book_annotation = 2131363250;
    public static final int toc_book_author = 2131363251;
    public static final int toc_book_filepath = 2131363252;
    public static final int toc_book_format = 2131363253;
    public static final int toc_book_info_content = 2131363254;
    public static final int toc_book_info_scroll = 2131363255;
    public static final int toc_book_publisher = 2131363256;
    public static final int toc_book_thumbnail = 2131363257;
    public static final int toc_book_title = 2131363258;
    public static final int toc_item_view = 2131363260;
    public static final int toc_pager = 2131363261;
    public static final int toolbar = 2131363263;
    public static final int touch_imag = 2131363271;
    public static final int transparent_layout = 2131363280;
    public static final int tv_2_pages = 2131363289;
    public static final int tv_cancel = 2131363294;
    public static final int tv_child = 2131363295;
    public static final int tv_color_sample = 2131363297;
    public static final int tv_color_value = 2131363298;
    public static final int tv_editText = 2131363304;
    public static final int tv_fit_to_height = 2131363309;
    public static final int tv_fit_to_page = 2131363310;
    public static final int tv_fit_to_screen = 2131363311;
    public static final int tv_fit_to_width = 2131363312;
    public static final int tv_font_select_title = 2131363313;
    public static final int tv_group = 2131363317;
    public static final int tv_info = 2131363320;
    public static final int tv_label = 2131363326;
    public static final int tv_name = 2131363331;
    public static final int tv_name_chapter = 2131363332;
    public static final int tv_name_chapter_details = 2131363333;
    public static final int tv_nav_back = 2131363334;
    public static final int tv_nav_forw = 2131363335;
    public static final int tv_ok = 2131363336;
    public static final int tv_page_chapter = 2131363338;
    public static final int tv_pages = 2131363339;
    public static final int tv_progress = 2131363341;
    public static final int tv_reset = 2131363348;
    public static final int tv_scroll = 2131363349;
    public static final int tv_single = 2131363352;
    public static final int tv_speed = 2131363353;
    public static final int tv_title = 2131363357;
    public static final int tv_zoom = 2131363365;
    public static final int vAutoBrightnessSeparator = 2131363375;
    public static final int vBrightnessAccessSeparator = 2131363376;
    public static final int vTurnPageAnimationSeparator = 2131363377;
    public static final int video_surface = 2131363380;
    public static final int video_surface_layout = 2131363381;
    /**
     * Because each name maps to exactly one int, two views in the same layout that reuse one of
     * these IDs can only be told apart by searching from different parent views.
     */
    public static final int view_reflow = 2131363385;
}
