package com.cyvevo.bookviewer;

/**
 * Identifiers of the string resources this package uses, one constant per string. The values are
 * assigned when resources are packaged, so code should refer to them by name and never store or
 * compare the raw numbers, which can differ between builds. The class is abstract and has only
 * static members, so it is never instantiated.
 */
public abstract class R$string {
    /**
     * The constants are sorted by name, and the values rise in the same order. Gaps in the
     * numbering (for example, 2132017283 then 2132017285) are identifiers held by strings that
     * this class does not list. A skipped number is not a free slot.
     */
    public static final int audio_bookmarks_empty_note = 2132017275;
    public static final int audio_bookmarks_help_message = 2132017276;
    public static final int audio_bookmarks_timer_chapter_end = 2132017277;
    public static final int audio_bookmarks_timer_disabled = 2132017278;
    public static final int audio_bookmarks_timer_minutes = 2132017279;
    public static final int audio_bookmarks_timer_title = 2132017280;
    public static final int audio_speed_error = 2132017281;
    public static final int audio_speed_title = 2132017282;
    public static final int audiobooks = 2132017283;
    public static final int audiobooks_format = 2132017285;
    /**
     * The six help-message parts are separate resources numbered part1 to part6. Code that shows
     * them together depends on that numbering, so adding or removing a part needs matching changes
     * in that code.
     */
    public static final int audiobooks_help_message_part1 = 2132017286;
    public static final int audiobooks_help_message_part2 = 2132017287;
    public static final int audiobooks_help_message_part3 = 2132017288;
    public static final int audiobooks_help_message_part4 = 2132017289;
    public static final int audiobooks_help_message_part5 = 2132017290;
    public static final int audiobooks_help_message_part6 = 2132017291;
    public static final int audiobooks_published = 2132017293;
    public static final int book_info_annotation = 2132017305;
    public static final int book_info_author = 2132017306;
    public static final int book_info_filepath = 2132017308;
    public static final int book_info_format = 2132017309;
    public static final int book_info_publisher = 2132017310;
    public static final int book_info_title = 2132017311;
    public static final int bookviewer_reading_screen = 2132017336;
    public static final int cast_pause = 2132017412;
    public static final int cast_play = 2132017413;
    public static final int close_translation_mode_dialog_title = 2132017455;
    /**
     * The cmd_ names follow command identifiers, including their mixed case, so a command can be
     * matched to its label by name. Renaming one side without the other breaks that match.
     */
    public static final int cmd_AddDrawNote = 2132017460;
    public static final int cmd_AddIconNote = 2132017461;
    public static final int cmd_AddTextNote = 2132017462;
    public static final int cmd_AddTextQuote = 2132017463;
    /**
     * Toggleable features come in related sets: inputOn, inputOff and inputToggle, sometimes with
     * inputOnce or faster and slower steps. Each state has its own label, so adding a state means
     * adding a string here.
     */
    public static final int cmd_AutoScroll_inputFaster = 2132017464;
    public static final int cmd_AutoScroll_inputOff = 2132017465;
    /**
     * This is a separate label for turning auto-scroll off silently. It sits beside the plain
     * inputOff label and does not replace it.
     */
    public static final int cmd_AutoScroll_inputOff_silent = 2132017466;
    public static final int cmd_AutoScroll_inputOn = 2132017467;
    public static final int cmd_AutoScroll_inputSlower = 2132017468;
    public static final int cmd_AutoScroll_inputToggle = 2132017469;
    public static final int cmd_BacklightBrighter = 2132017470;
    public static final int cmd_BacklightDarker = 2132017471;
    public static final int cmd_BacklightLockOff = 2132017472;
    public static final int cmd_BacklightLockOn = 2132017473;
    public static final int cmd_BacklightLockToggle = 2132017474;
    public static final int cmd_BacklightSystem = 2132017475;
    public static final int cmd_BookmarkOff = 2132017476;
    public static final int cmd_BookmarkOn = 2132017477;
    public static final int cmd_BookmarkToggle = 2132017478;
    public static final int cmd_BorderCropOff = 2132017479;
    public static final int cmd_BorderCropOn = 2132017480;
    public static final int cmd_BorderCropToggle = 2132017481;
    public static final int cmd_ConfigApplication = 2132017482;
    public static final int cmd_ConfigAreas = 2132017483;
    public static final int cmd_ConfigGestures = 2132017484;
    public static final int cmd_ConfigKeys = 2132017485;
    public static final int cmd_CutInTwineOff = 2132017486;
    public static final int cmd_CutInTwineOn = 2132017487;
    public static final int cmd_CutInTwineToggle = 2132017488;
    public static final int cmd_DocBrowse = 2132017489;
    public static final int cmd_DocClose = 2132017490;
    public static final int cmd_DocOpen = 2132017491;
    public static final int cmd_EraseNotes = 2132017492;
    public static final int cmd_FullscreenOff = 2132017493;
    public static final int cmd_FullscreenOn = 2132017494;
    public static final int cmd_FullscreenToggle = 2132017495;
    public static final int cmd_GoDocBegin = 2132017496;
    public static final int cmd_GoDocEnd = 2132017497;
    public static final int cmd_GoPageDn = 2132017498;
    public static final int cmd_GoPageUp = 2132017499;
    public static final int cmd_GoScreenDn = 2132017500;
    public static final int cmd_GoScreenUp = 2132017503;
    public static final int cmd_GoScrollDn = 2132017504;
    public static final int cmd_GoScrollUp = 2132017505;
    public static final int cmd_ImmersiveOff = 2132017506;
    public static final int cmd_ImmersiveOn = 2132017507;
    public static final int cmd_ImmersiveToggle = 2132017508;
    public static final int cmd_InputGesturing_inputOff = 2132017509;
    public static final int cmd_InputGesturing_inputOn = 2132017510;
    public static final int cmd_InputGesturing_inputOnce = 2132017511;
    public static final int cmd_InputGesturing_inputToggle = 2132017512;
    public static final int cmd_InputScaling_inputLess = 2132017513;
    public static final int cmd_InputScaling_inputMore = 2132017514;
    public static final int cmd_InputScaling_inputOff = 2132017515;
    public static final int cmd_InputScaling_inputOn = 2132017516;
    public static final int cmd_InputScaling_inputOnce = 2132017517;
    public static final int cmd_InputScaling_inputToggle = 2132017518;
    public static final int cmd_InputScrolling_inputOff = 2132017519;
    public static final int cmd_InputScrolling_inputOn = 2132017520;
    public static final int cmd_InputScrolling_inputOnce = 2132017521;
    public static final int cmd_InputScrolling_inputToggle = 2132017522;
    public static final int cmd_InputSelecting_inputOff = 2132017523;
    public static final int cmd_InputSelecting_inputOn = 2132017524;
    public static final int cmd_InputSelecting_inputOnce = 2132017525;
    public static final int cmd_InputSelecting_inputToggle = 2132017526;
    public static final int cmd_InputTouchless_inputOff = 2132017527;
    public static final int cmd_InputTouchless_inputOn = 2132017528;
    public static final int cmd_InputTouchless_inputToggle = 2132017529;
    public static final int cmd_MakeScreenshot = 2132017530;
    public static final int cmd_NavBack = 2132017531;
    public static final int cmd_NavForward = 2132017532;
    public static final int cmd_RotationLockOff = 2132017533;
    public static final int cmd_RotationLockOn = 2132017534;
    public static final int cmd_RotationLockToggle = 2132017535;
    public static final int cmd_ShowBookInfo = 2132017536;
    public static final int cmd_ShowBookmarks = 2132017537;
    public static final int cmd_ShowNotes = 2132017538;
    public static final int cmd_ShowTOC = 2132017539;
    public static final int cmd_TTSInitialize = 2132017540;
    public static final int cmd_TTSPause = 2132017541;
    public static final int cmd_TTSPlay = 2132017542;
    public static final int cmd_TTSResume = 2132017544;
    public static final int cmd_TTSScanEngines = 2132017545;
    public static final int cmd_TTSShutdown = 2132017546;
    public static final int cmd_TTSStop = 2132017547;
    public static final int cmd_TTSSystemSettings = 2132017548;
    public static final int cmd_colorsDay = 2132017550;
    public static final int cmd_colorsGrey = 2132017551;
    public static final int cmd_colorsInvert = 2132017552;
    public static final int cmd_colorsNight = 2132017553;
    public static final int cmd_colorsPaper = 2132017554;
    public static final int cmd_colorsUser = 2132017555;
    public static final int cmd_dialogDisplayModes = 2132017556;
    public static final int cmd_dialogEditMarks = 2132017557;
    public static final int cmd_dialogSearch = 2132017558;
    public static final int cmd_dialogSelectFont = 2132017559;
    public static final int cmd_dialogTOC = 2132017560;
    public static final int cmd_dialogTTS = 2132017561;
    public static final int cmd_dmodeBook = 2132017562;
    public static final int cmd_dmodeScreen = 2132017564;
    public static final int cmd_dmodeScroll = 2132017565;
    public static final int cmd_dmodeScrollAuto = 2132017566;
    public static final int cmd_dscaleCoverScreen = 2132017567;
    public static final int cmd_dscaleFitHeight = 2132017568;
    public static final int cmd_dscaleFitScreen = 2132017569;
    public static final int cmd_dscaleFitWidth = 2132017570;
    public static final int cmd_dscaleOrigScale = 2132017571;
    public static final int cmd_dzoomAuto = 2132017572;
    public static final int cmd_fontSans = 2132017573;
    public static final int cmd_fontSerif = 2132017574;
    public static final int cmd_fontSerifToggle = 2132017575;
    public static final int cmd_fontStyleToggle = 2132017576;
    public static final int cmd_inputOff = 2132017578;
    public static final int cmd_miscCropTargetAuto = 2132017583;
    public static final int cmd_miscCropTargetCurrPage = 2132017584;
    public static final int cmd_miscCropTargetInterlaced = 2132017585;
    public static final int cmd_miscCropTargetNone = 2132017586;
    public static final int cmd_miscCropTargetReset = 2132017587;
    public static final int cmd_miscCropTargetWholeDoc = 2132017588;
    public static final int cmd_miscDialogAbort = 2132017589;
    public static final int cmd_miscDialogDone = 2132017590;
    public static final int cmd_miscDisplayColumns = 2132017591;
    public static final int cmd_miscDisplayUsingCover = 2132017592;
    public static final int cmd_miscEditThemes = 2132017593;
    public static final int cmd_miscEditXGUI = 2132017594;
    public static final int cmd_miscNoOp = 2132017595;
    public static final int cmd_miscOpenBookshelf = 2132017596;
    public static final int cmd_miscOpenOnReaderFlex = 2132017597;
    public static final int cmd_miscSaveState = 2132017600;
    public static final int cmd_miscScreenShot = 2132017601;
    public static final int cmd_miscShowAbout = 2132017602;
    public static final int cmd_miscShowAllBars = 2132017603;
    public static final int cmd_miscShowCropEditor = 2132017604;
    public static final int cmd_miscShowDashbar = 2132017605;
    public static final int cmd_miscShowDiskbar = 2132017606;
    public static final int cmd_miscShowHelp = 2132017607;
    public static final int cmd_miscShowToolbars = 2132017608;
    public static final int cmd_miscSyncWithCloud = 2132017609;
    public static final int cmd_pdfReflowOff = 2132017610;
    public static final int cmd_pdfReflowOn = 2132017611;
    public static final int cmd_pdfReflowToggle = 2132017612;
    /**
     * The cmdgroup_ entries label groups of the commands above. Their suffixes repeat those in the
     * command names, for example AutoScroll and InputScaling.
     */
    public static final int cmdgroup_AutoScroll = 2132017614;
    public static final int cmdgroup_Bookmarks = 2132017615;
    public static final int cmdgroup_ColorPreset = 2132017616;
    public static final int cmdgroup_Config = 2132017617;
    public static final int cmdgroup_Dialogs = 2132017618;
    public static final int cmdgroup_Display = 2132017619;
    public static final int cmdgroup_DisplayMode = 2132017620;
    public static final int cmdgroup_Document = 2132017621;
    public static final int cmdgroup_FontStyle = 2132017622;
    public static final int cmdgroup_InputGesturing = 2132017623;
    public static final int cmdgroup_InputScaling = 2132017624;
    public static final int cmdgroup_InputScrolling = 2132017625;
    public static final int cmdgroup_InputSelecting = 2132017626;
    public static final int cmdgroup_InputTouchscreen = 2132017627;
    public static final int cmdgroup_Misc = 2132017628;
    public static final int cmdgroup_Navigate = 2132017629;
    public static final int cmdgroup_TTS = 2132017630;
    public static final int cmdgroup_XGUI = 2132017631;
    public static final int err_3d_need_opengl = 2132017952;
    public static final int err_dictionary_exception = 2132017963;
    public static final int err_title_error = 2132017972;
    public static final int hint_for_open_menu = 2132018058;
    public static final int label_tts_pitch = 2132018126;
    public static final int label_tts_speed = 2132018128;
    public static final int lcp_dialog_enter_key_title = 2132018135;
    public static final int lcp_dialog_hint = 2132018136;
    /**
     * The msg_ entries are short status texts shown after an action. Most come in on/off pairs
     * that mirror a cmd_ toggle, for example msg_immersive_on and msg_immersive_off for
     * cmd_ImmersiveToggle.
     */
    public static final int msg_auto_scroll_speed = 2132018351;
    public static final int msg_backlight_locked = 2132018352;
    public static final int msg_backlight_unlocked = 2132018353;
    public static final int msg_bookmark_already_set = 2132018354;
    public static final int msg_bookmark_failed = 2132018355;
    public static final int msg_cloud_sync_not_enabled = 2132018356;
    public static final int msg_color_preset_day = 2132018358;
    public static final int msg_color_preset_gray = 2132018359;
    public static final int msg_color_preset_invert = 2132018360;
    public static final int msg_color_preset_night = 2132018361;
    public static final int msg_color_preset_paper = 2132018362;
    public static final int msg_color_preset_user = 2132018364;
    public static final int msg_crop_kind_auto = 2132018367;
    public static final int msg_crop_kind_reset = 2132018369;
    public static final int msg_crop_margins_off = 2132018370;
    public static final int msg_crop_margins_on = 2132018371;
    public static final int msg_cut_in_twine_off = 2132018372;
    public static final int msg_cut_in_twine_on = 2132018373;
    public static final int msg_drag_over_to_comment = 2132018374;
    public static final int msg_drag_over_to_highlight = 2132018375;
    public static final int msg_drag_over_to_screenshot = 2132018376;
    public static final int msg_drag_over_to_unmark = 2132018378;
    public static final int msg_draw_over_to_path = 2132018379;
    public static final int msg_font_style_mono = 2132018380;
    public static final int msg_font_style_sans = 2132018381;
    public static final int msg_font_style_serif = 2132018382;
    public static final int msg_font_style_unset = 2132018383;
    public static final int msg_highlight_failed = 2132018388;
    public static final int msg_immersive_off = 2132018389;
    public static final int msg_immersive_on = 2132018390;
    public static final int msg_no_bookmarks_to_delete = 2132018393;
    public static final int msg_no_bookmarks_yet = 2132018394;
    public static final int msg_no_next_position = 2132018395;
    public static final int msg_no_notes_yet = 2132018396;
    public static final int msg_no_prev_position = 2132018397;
    public static final int msg_notes_exported_to = 2132018398;
    public static final int msg_orientation_locked = 2132018399;
    public static final int msg_orientation_unlocked = 2132018400;
    public static final int msg_pdf_reflow_off = 2132018401;
    public static final int msg_pdf_reflow_on = 2132018402;
    public static final int msg_screenshot_failed = 2132018403;
    public static final int msg_scrolling_off = 2132018405;
    public static final int msg_scrolling_on = 2132018406;
    /**
     * This message reports a count of search results, so its text probably takes a number
     * argument. Callers should pass the count when formatting it.
     */
    public static final int msg_search_found_n_entries = 2132018408;
    public static final int msg_search_nothing_found = 2132018409;
    public static final int msg_set_max_speed = 2132018410;
    public static final int msg_setup_dictionary = 2132018411;
    public static final int msg_state_saved = 2132018412;
    public static final int msg_touchscreen_off = 2132018414;
    public static final int msg_touchscreen_on = 2132018415;
    public static final int msg_tts_notification_title = 2132018421;
    public static final int need_login_cloud_create_bookmark = 2132018494;
    public static final int need_login_cloud_create_note = 2132018496;
    public static final int notes_list_export_toast_msg = 2132018523;
    public static final int np_scroll_action = 2132018530;
    public static final int np_scroll_mode = 2132018531;
    public static final int prefs_title_format_color = 2132018702;
    public static final int prefs_title_gui_context = 2132018710;
    public static final int prefs_title_gui_translate = 2132018713;
    public static final int reader_autoscroll_on = 2132018750;
    public static final int reader_setting_add_note = 2132018757;
    public static final int reader_setting_autoscroll = 2132018758;
    public static final int reader_setting_fullscreen = 2132018759;
    public static final int reader_setting_hand_note = 2132018760;
    public static final int reader_setting_organize = 2132018764;
    public static final int reader_setting_rotation = 2132018768;
    public static final int reader_setting_settings = 2132018769;
    public static final int reader_setting_text = 2132018770;
    public static final int reader_setting_tts = 2132018773;
    public static final int reader_setting_view = 2132018774;
    public static final int reader_settings_fullscreen_on = 2132018779;
    public static final int rotation_locked = 2132018813;
    public static final int slide_item_settings = 2132019006;
    public static final int translate_mode_reference = 2132019232;
    public static final int turn_on_translation_mode = 2132019239;
    public static final int txt_back = 2132019258;
    public static final int txt_bookmark = 2132019264;
    public static final int txt_cancel = 2132019266;
    /**
     * There are two variants of this message. The no_page variant is meant for positions that have
     * no page number to show.
     */
    public static final int txt_change_reader_position_message = 2132019267;
    public static final int txt_change_reader_position_message_no_page = 2132019268;
    public static final int txt_close = 2132019269;
    public static final int txt_collapse = 2132019270;
    public static final int txt_color_background = 2132019271;
    public static final int txt_color_link = 2132019274;
    public static final int txt_color_sample = 2132019277;
    public static final int txt_color_text = 2132019278;
    public static final int txt_config = 2132019280;
    public static final int txt_copied_to_clipboard = 2132019282;
    public static final int txt_copy_to_clipboard = 2132019283;
    public static final int txt_create_bookmark = 2132019284;
    /**
     * The txt_crop_kind_ labels match the cmd_miscCropTarget commands and the msg_crop_kind_
     * messages, so all three sets should change together.
     */
    public static final int txt_crop_kind_all = 2132019286;
    public static final int txt_crop_kind_auto = 2132019290;
    public static final int txt_crop_kind_curr = 2132019294;
    public static final int txt_crop_kind_interlaced = 2132019298;
    public static final int txt_crop_kind_none = 2132019306;
    public static final int txt_crop_kind_reset = 2132019310;
    public static final int txt_expand = 2132019322;
    public static final int txt_expand_image = 2132019323;
    public static final int txt_external_link = 2132019325;
    public static final int txt_follow_external_link = 2132019326;
    public static final int txt_follow_link = 2132019327;
    public static final int txt_font_default = 2132019328;
    public static final int txt_interlaced_even = 2132019334;
    public static final int txt_interlaced_odd = 2132019335;
    public static final int txt_more = 2132019338;
    public static final int txt_note = 2132019339;
    public static final int txt_num_deleted = 2132019343;
    public static final int txt_ok = 2132019344;
    public static final int txt_save = 2132019353;
    public static final int txt_search = 2132019357;
    public static final int txt_search_google = 2132019359;
    public static final int txt_search_wiki = 2132019364;
    public static final int txt_set_quote = 2132019370;
    public static final int txt_set_time = 2132019371;
    public static final int txt_share = 2132019372;
    public static final int txt_test_result = 2132019375;
    public static final int txt_toc_doc_begin = 2132019377;
    public static final int txt_toc_doc_end = 2132019378;
    public static final int txt_translate = 2132019380;
    public static final int txt_tts = 2132019381;
}
