package com.cyvevo.bookviewer;

public final class R
{
	public static abstract class array
	{

		public static final int notes_sort_array = 2130903052;
		public static final int prefs_css_length_array = 2130903061;
	}


	public static abstract class attr
	{

		public static final int colorPrimary = 2130968932;
		public static final int numberPickerStyle = 2130969614;
		public static final int wheelStyle = 2130970126;
	}


	public static abstract class drawable
	{

		public static final int animation_page_1 = 2131230841;
		public static final int animation_page_2 = 2131230842;
		public static final int background_book_texture = 2131230857;
		public static final int background_button_transparent = 2131230880;
		public static final int background_color_selected = 2131230900;
		public static final int background_item_active = 2131230924;
		public static final int background_item_not_active = 2131230926;
		public static final int background_page_back_texture = 2131230948;
		public static final int cm_ic_clipboard = 2131231136;
		public static final int cm_ic_comment = 2131231137;
		public static final int cm_ic_configure = 2131231138;
		public static final int cm_ic_expand = 2131231139;
		public static final int cm_ic_expand_image = 2131231140;
		public static final int cm_ic_follow_link = 2131231141;
		public static final int cm_ic_quote = 2131231142;
		public static final int cm_ic_search_google = 2131231143;
		public static final int cm_ic_search_lens = 2131231144;
		public static final int cm_ic_search_wiki = 2131231145;
		public static final int cm_ic_share = 2131231146;
		public static final int cm_ic_translate = 2131231147;
		public static final int cm_ic_tts = 2131231148;
		public static final int ic_add_note_reader = 2131231257;
		public static final int ic_alignment_center = 2131231260;
		public static final int ic_alignment_center_active = 2131231261;
		public static final int ic_alignment_end = 2131231262;
		public static final int ic_alignment_end_active = 2131231263;
		public static final int ic_alignment_full = 2131231264;
		public static final int ic_alignment_full_active = 2131231265;
		public static final int ic_alignment_start = 2131231266;
		public static final int ic_alignment_start_active = 2131231267;
		public static final int ic_app_back = 2131231268;
		public static final int ic_app_back_black_white = 2131231270;
		public static final int ic_arrow_drop_down_24dp = 2131231282;
		public static final int ic_audiobook_notification = 2131231290;
		public static final int ic_audiobook_notification_dymmy = 2131231291;
		public static final int ic_auto_scroll_reader_active = 2131231298;
		public static final int ic_autocrop = 2131231299;
		public static final int ic_autocrop_active = 2131231300;
		public static final int ic_autoscroll_reader = 2131231301;
		public static final int ic_baseline_touch_app_36 = 2131231312;
		public static final int ic_bmark_to_bnote = 2131231313;
		public static final int ic_bnote_to_bmark = 2131231314;
		public static final int ic_bookmark_border = 2131231318;
		public static final int ic_bookmark_reader = 2131231322;
		public static final int ic_bookmark_reader_act = 2131231323;
		public static final int ic_bookmark_toggle = 2131231324;
		public static final int ic_close_24dp = 2131231347;
		public static final int ic_customize_organize_reader = 2131231368;
		public static final int ic_cut_landscape = 2131231372;
		public static final int ic_cut_landscape_active = 2131231373;
		public static final int ic_display_mode_scroll_reader = 2131231393;
		public static final int ic_display_mode_scroll_reader_active = 2131231394;
		public static final int ic_draw_anchor = 2131231406;
		public static final int ic_end_chapter_timer = 2131231415;
		public static final int ic_ff_next_24dp = 2131231420;
		public static final int ic_fit_to_height = 2131231422;
		public static final int ic_fit_to_height_active = 2131231423;
		public static final int ic_fit_to_page = 2131231424;
		public static final int ic_fit_to_page_active = 2131231425;
		public static final int ic_fit_to_screen = 2131231426;
		public static final int ic_fit_to_screen_active = 2131231427;
		public static final int ic_fit_to_width = 2131231428;
		public static final int ic_fit_to_width_active = 2131231429;
		public static final int ic_font_reader = 2131231433;
		public static final int ic_full_screen_reader = 2131231440;
		public static final int ic_full_screen_reader_active = 2131231441;
		public static final int ic_manual_crop = 2131231520;
		public static final int ic_manual_crop_active = 2131231521;
		public static final int ic_media_arrow_dn = 2131231525;
		public static final int ic_media_arrow_up = 2131231526;
		public static final int ic_mode_background = 2131231537;
		public static final int ic_mode_background_active = 2131231538;
		public static final int ic_mode_one_page = 2131231539;
		public static final int ic_mode_one_page_active = 2131231540;
		public static final int ic_mode_two_page = 2131231541;
		public static final int ic_mode_two_page_active = 2131231542;
		public static final int ic_notification_pause_arrow = 2131231688;
		public static final int ic_notification_play_arrow = 2131231689;
		public static final int ic_pause_arrow = 2131231699;
		public static final int ic_play_arrow = 2131231707;
		public static final int ic_rotation_lock = 2131231742;
		public static final int ic_rotation_reader = 2131231743;
		public static final int ic_rw_previous_24dp = 2131231744;
		public static final int ic_settings_reader = 2131231769;
		public static final int ic_tone_brightness_reader = 2131231809;
		public static final int ic_tts_notification = 2131231814;
		public static final int ic_tts_reader = 2131231815;
		public static final int icon_crop_0 = 2131231977;
		public static final int icon_crop_1 = 2131231982;
		public static final int icon_crop_2 = 2131231987;
		public static final int icon_crop_3 = 2131231992;
		public static final int icon_drag = 2131232126;
		public static final int icon_misc_bookmark = 2131232321;
		public static final int icon_misc_handnote = 2131232323;
		public static final int icon_misc_remark = 2131232324;
		public static final int icon_misc_screenshot = 2131232325;
		public static final int icon_toc_item_collapsed = 2131232546;
		public static final int icon_toc_item_expanded = 2131232547;
		public static final int nav_seek_background = 2131232692;
		public static final int seeker_ring_neg = 2131232947;
		public static final int seeker_ring_pos = 2131232953;
		public static final int text_selector = 2131233022;
		public static final int theme_chosen_background = 2131233034;
	}


	public static abstract class layout
	{

		public static final int add_key_dialog = 2131558438;
		public static final int areas_editor = 2131558451;
		public static final int areas_plain_cmds = 2131558452;
		public static final int areas_plain_props = 2131558453;
		public static final int areas_plains_list = 2131558455;
		public static final int audio_bookmark_list = 2131558456;
		public static final int audio_bookmark_list_item = 2131558457;
		public static final int audiobooks_fragment = 2131558463;
		public static final int audiobooks_speed_dialog = 2131558464;
		public static final int auto_scroll_dialog_fragment = 2131558465;
		public static final int book_info_layout = 2131558468;
		public static final int bookmark_item_row = 2131558473;
		public static final int bookmark_item_row_audiobook = 2131558474;
		public static final int booknote_item_row = 2131558475;
		public static final int brightness_widget_disk = 2131558478;
		public static final int brightness_widget_horz = 2131558479;
		public static final int brightness_widget_rect = 2131558480;
		public static final int brightness_widget_vert = 2131558481;
		public static final int busy_layout = 2131558484;
		public static final int choose_app_list_item = 2131558493;
		public static final int choose_tts_engine_item = 2131558494;
		public static final int cmd_child_layout = 2131558498;
		public static final int cmd_group_layout = 2131558499;
		public static final int color_editor_layout = 2131558502;
		public static final int context_sort_item = 2131558505;
		public static final int context_sort_list = 2131558506;
		public static final int context_view_item = 2131558507;
		public static final int del_bookmark = 2131558511;
		public static final int edit_bookmark = 2131558531;
		public static final int edit_bookmark_all = 2131558532;
		public static final int edit_bookmark_color = 2131558533;
		public static final int edit_bookmark_draw = 2131558534;
		public static final int edit_bookmark_icon = 2131558535;
		public static final int edit_bookmark_note = 2131558536;
		public static final int edit_ui_layoit = 2131558537;
		public static final int font_properties = 2131558546;
		public static final int font_select_dialog = 2131558547;
		public static final int font_typeface = 2131558548;
		public static final int fontset_sort_item = 2131558549;
		public static final int fontset_sort_list = 2131558550;
		public static final int fontsize_widget_disk = 2131558551;
		public static final int fontsize_widget_horz = 2131558552;
		public static final int fontsize_widget_rect = 2131558553;
		public static final int fontsize_widget_vert = 2131558555;
		public static final int footnote_frame = 2131558556;
		public static final int gestures_view = 2131558576;
		public static final int help_show_bookmark = 2131558577;
		public static final int help_show_menu = 2131558578;
		public static final int help_show_nav = 2131558579;
		public static final int help_show_size = 2131558580;
		public static final int help_show_zoom = 2131558581;
		public static final int image_web_activity = 2131558590;
		public static final int key_settinga_item = 2131558595;
		public static final int key_settings_view = 2131558596;
		public static final int line_distance_dialog = 2131558601;
		public static final int main_menu_dialog_fragment = 2131558607;
		public static final int margins_widget_disk = 2131558611;
		public static final int maybe_prediction = 2131558626;
		public static final int mplayer_dialog = 2131558630;
		public static final int nav_peek_widget_horz = 2131558678;
		public static final int nav_peek_widget_vert = 2131558679;
		public static final int nav_seek_widget_horz = 2131558680;
		public static final int nav_seek_widget_vert = 2131558682;
		public static final int notes_sort_spinner_item = 2131558684;
		public static final int organize_dialog_fragment = 2131558716;
		public static final int organize_item_view = 2131558717;
		public static final int pagesize_widget_disk = 2131558719;
		public static final int pref_edit_float = 2131558723;
		public static final int pref_edit_int = 2131558724;
		public static final int pref_edit_length = 2131558725;
		public static final int pref_edit_list_other = 2131558726;
		public static final int pref_edit_text = 2131558727;
		public static final int preference_header_group = 2131558735;
		public static final int preference_header_item = 2131558736;
		public static final int prefs_activity = 2131558749;
		public static final int sa_dlg_translate_mode_help = 2131558770;
		public static final int screenshot_dialog = 2131558789;
		public static final int search_dialog = 2131558790;
		public static final int search_more = 2131558791;
		public static final int setting_view_layout = 2131558798;
		public static final int text_dialog_fragment = 2131558828;
		public static final int text_fonts_item_view = 2131558829;
		public static final int title_widget = 2131558832;
		public static final int toc_dialog = 2131558834;
		public static final int toc_drawer_ltr = 2131558835;
		public static final int toc_drawer_rtl = 2131558836;
		public static final int toc_item_row = 2131558837;
		public static final int toc_marks = 2131558838;
		public static final int toc_notes = 2131558839;
		public static final int toc_notes_footer = 2131558840;
		public static final int toolbar_sort_list = 2131558847;
		public static final int translate_dialog_layout = 2131558851;
		public static final int video_window_view = 2131558854;
		public static final int view_settings_dialog_fragment = 2131558856;
	}

}
