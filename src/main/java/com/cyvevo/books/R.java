package com.cyvevo.books;

public final class R {
    public static abstract class attr {
        public static final int absListViewStyle=0x7f040002;
        public static final int circularImageViewStyle=0x7f04011d;
        public static final int iconButtonStyle=0x7f0402ae;
        public static final int listViewStyle=0x7f04036e;
    }
    public static abstract class bool {
        public static final int support_color_themes=0x7f050009;
    }
    public static abstract class drawable {
        public static final int base_selector=0x7f08011b;
        public static final int dialog_border_background=0x7f0801e0;
        public static final int ic_readrate=0x7f0803f4;
        public static final int ic_status_abandoned=0x7f080422;
        public static final int ic_status_have_read=0x7f080423;
        public static final int ic_status_reading_now=0x7f080426;
        public static final int ic_status_reread=0x7f080427;
        public static final int ic_status_rereading=0x7f080428;
        public static final int ic_status_to_read=0x7f080429;
        public static final int logo_pocket_book=0x7f080741;
        public static final int sa_disk_btn_foreground=0x7f080845;
        public static final int sa_ic_statusbar_sync_error=0x7f08087d;
        public static final int sa_ic_statusbar_sync_ok=0x7f08087e;
        public static final int sa_ic_statusbar_sync_progress=0x7f08087f;
        public static final int sa_seeker_neg=0x7f080888;
        public static final int sa_seeker_pos=0x7f080889;
        public static final int sa_seeker_thumb=0x7f08088f;
    }
    public static abstract class id {
        public static final int btn_back=0x7f0a00dd;
        public static final int btn_cancel=0x7f0a00e0;
        public static final int btn_ok=0x7f0a0106;
        public static final int design_bottom_sheet=0x7f0a01ec;
        public static final int edittext=0x7f0a021e;
        public static final int rl_dialog_title=0x7f0a0481;
        public static final int tv_dialog_title=0x7f0a05e6;
        public static final int tv_message=0x7f0a0602;
        public static final int view_seeker=0x7f0a063a;
    }
    public static abstract class layout {
        public static final int dlg_confirm=0x7f0d0080;
        public static final int dlg_edit=0x7f0d0081;
        public static final int progress_report_toast=0x7f0d015e;
        public static final int sa_seeker_widget_disk=0x7f0d017d;
        public static final int sa_seeker_widget_horz=0x7f0d017e;
        public static final int sa_seeker_widget_rect=0x7f0d017f;
        public static final int sa_seeker_widget_vert=0x7f0d0180;
    }
    public static abstract class string {
        public static final int book_is_not_available=0x7f1400a0;
        public static final int cloud_signin_cloudname=0x7f140133;
        public static final int create=0x7f140217;
        public static final int default_black_white_color_theme=0x7f14021d;
        public static final int default_color_theme=0x7f14021e;
        public static final int delete=0x7f140222;
        public static final int error_message_server_temporary_unavailable=0x7f14033c;
        public static final int fmt_cbz=0x7f140359;
        public static final int fmt_chm=0x7f14035a;
        public static final int fmt_djvu=0x7f14035b;
        public static final int fmt_docx=0x7f14035c;
        public static final int fmt_epub=0x7f14035d;
        public static final int fmt_fb2=0x7f14035e;
        public static final int fmt_html=0x7f14035f;
        public static final int fmt_m4b=0x7f140360;
        public static final int fmt_mobi=0x7f140361;
        public static final int fmt_mp3=0x7f140362;
        public static final int fmt_pb1=0x7f140363;
        public static final int fmt_pdf=0x7f140364;
        public static final int fmt_rtf=0x7f140365;
        public static final int fmt_txt=0x7f140366;
        public static final int grant_write_access=0x7f14037d;
        public static final int grant_write_access_explanation=0x7f14037e;
        public static final int init_msg_creating_database=0x7f1403a9;
        public static final int init_msg_finishing_initialization=0x7f1403ab;
        public static final int init_msg_finishing_migration=0x7f1403ac;
        public static final int init_msg_initialization_error=0x7f1403ae;
        public static final int init_msg_initializing_version=0x7f1403af;
        public static final int init_msg_migrating_database=0x7f1403b1;
        public static final int init_msg_migrating_to_version=0x7f1403b2;
        public static final int init_msg_scanning_fonts=0x7f1403b8;
        public static final int init_msg_unpacking_resources=0x7f1403bc;
        public static final int init_msg_updating_resources=0x7f1403bd;
        public static final int msg_auto_scroll_speed=0x7f1404af;
        public static final int no_internet=0x7f140552;
        public static final int read_status_abandoned=0x7f140634;
        public static final int read_status_haveread=0x7f140636;
        public static final int read_status_none=0x7f140637;
        public static final int read_status_re_read=0x7f140638;
        public static final int read_status_re_reading=0x7f140639;
        public static final int read_status_reading=0x7f14063a;
        public static final int read_status_willread=0x7f14063b;
        public static final int rename=0x7f14066e;
        public static final int sync_notify_error=0x7f1407e4;
        public static final int sync_notify_msg_clash_scanner=0x7f1407e5;
        public static final int sync_notify_msg_failed=0x7f1407e6;
        public static final int sync_notify_msg_network_time_diffs=0x7f1407e7;
        public static final int sync_notify_msg_network_time_error=0x7f1407e8;
        public static final int sync_notify_msg_no_netwrok=0x7f1407e9;
        public static final int sync_notify_msg_not_enabled=0x7f1407ea;
        public static final int sync_notify_msg_progress=0x7f1407ec;
        public static final int sync_notify_title=0x7f1407ee;
    }
    public static abstract class style {
        public static final int AppearAnimationStyle=0x7f150015;
        public static final int CTheme0=0x7f15013c;
        public static final int CTheme1=0x7f15013d;
        public static final int CTheme2=0x7f15013e;
        public static final int CTheme3=0x7f15013f;
        public static final int CTheme4=0x7f150140;
        public static final int CTheme5=0x7f150141;
        public static final int CTheme6=0x7f150142;
        public static final int DiskLayout=0x7f150151;
        public static final int Dlg=0x7f150152;
        public static final int DownToTopAnimationStyle=0x7f150157;
        public static final int DownToTopAnimationStyleDelayed=0x7f150158;
        public static final int Large=0x7f150160;
        public static final int LeftToRightAnimationStyle=0x7f150161;
        public static final int Normal=0x7f15017d;
        public static final int RightToLeftAnimationStyle=0x7f1501da;
        public static final int Small=0x7f15023c;
        public static final int TopToDownAnimationStyle=0x7f1503ad;
        public static final int TopToDownAnimationStyleDelayed=0x7f1503ae;
        public static final int XSmall=0x7f15052d;
    }
    public static abstract class styleable {
        public static final int AbsListView_cacheColorHint = 0;
        public static final int AbsListView_drawSelectorOnTop = 2;
        public static final int AbsListView_listSelector = 5;
        public static final int AbsListView_scrollingCache = 6;
        public static final int AbsListView_smoothScrollbar = 7;
        public static final int AbsListView_stackFromBottom = 8;
        public static final int AbsListView_transcriptMode = 10;
        public static final int[] AbsListView = { 2130968751, 2130968858, 2130969077, 2130969163, 2130969164,
                2130969453, 2130969755, 2130969820, 2130969848, 2130970001, 2130970088 };
        public static final int CircularImageView_border = 0;
        public static final int CircularImageView_border_color = 1;
        public static final int CircularImageView_border_inside_color = 2;
        public static final int CircularImageView_border_width = 3;
        public static final int CircularImageView_circular_enabled = 4;
        public static final int CircularImageView_selector = 5;
        public static final int CircularImageView_selector_color = 6;
        public static final int CircularImageView_selector_stroke_color = 7;
        public static final int CircularImageView_selector_stroke_width = 8;
        public static final int CircularImageView_shadow = 9;
        public static final int[] CircularImageView = { 2130968708, 2130968712, 2130968713, 2130968714, 2130968863,
                2130969772, 2130969774, 2130969775, 2130969776, 2130969779 };
        public static final int CustomPagerSlidingTabStrip_pst_dividerColor = 0;
        public static final int CustomPagerSlidingTabStrip_pst_dividerPadding = 1;
        public static final int CustomPagerSlidingTabStrip_pst_indicatorColor = 2;
        public static final int CustomPagerSlidingTabStrip_pst_indicatorHeight = 3;
        public static final int CustomPagerSlidingTabStrip_pst_scrollOffset = 4;
        public static final int CustomPagerSlidingTabStrip_pst_shouldExpand = 5;
        public static final int CustomPagerSlidingTabStrip_pst_tabBackground = 6;
        public static final int CustomPagerSlidingTabStrip_pst_tabPaddingLeftRight = 7;
        public static final int CustomPagerSlidingTabStrip_pst_textActiveColor = 8;
        public static final int CustomPagerSlidingTabStrip_pst_textAllCaps = 9;
        public static final int CustomPagerSlidingTabStrip_pst_textPassiveColor = 10;
        public static final int CustomPagerSlidingTabStrip_pst_underlineColor = 11;
        public static final int CustomPagerSlidingTabStrip_pst_underlineHeight = 12;
        public static final int[] CustomPagerSlidingTabStrip = { 2130969697, 2130969698, 2130969699, 2130969700,
                2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708,
                2130969709 };
        public static final int DiskLayout_angleStart = 0;
        public static final int DiskLayout_angleStep = 1;
        public static final int DiskLayout_cellCount = 2;
        public static final int DiskLayout_childBorderColor = 3;
        public static final int DiskLayout_childSectorColor = 4;
        public static final int DiskLayout_minHeight = 5;
        public static final int DiskLayout_minWidth = 6;
        public static final int DiskLayout_separatorDrawable = 7;
        public static final int[] DiskLayout = { 2130968639, 2130968640, 2130968815, 2130968836, 2130968837,
                2130969542, 2130969546, 2130969777 };
        public static final int DragSortListView_click_remove_id = 0;
        public static final int DragSortListView_collapsed_height = 1;
        public static final int DragSortListView_drag_enabled = 2;
        public static final int DragSortListView_drag_handle_id = 3;
        public static final int DragSortListView_drag_scroll_start = 4;
        public static final int DragSortListView_drag_start_mode = 5;
        public static final int DragSortListView_drop_animation_duration = 6;
        public static final int DragSortListView_fling_handle_id = 7;
        public static final int DragSortListView_float_alpha = 8;
        public static final int DragSortListView_float_background_color = 9;
        public static final int DragSortListView_max_drag_scroll_speed = 10;
        public static final int DragSortListView_remove_animation_duration = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 13;
        public static final int DragSortListView_slide_shuffle_speed = 14;
        public static final int DragSortListView_sort_enabled = 15;
        public static final int DragSortListView_track_drag_sort = 16;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int[] DragSortListView = { 2130968872, 2130968893, 2130969071, 2130969072, 2130969073,
                2130969074, 2130969091, 2130969174, 2130969176, 2130969177, 2130969518, 2130969736, 2130969737,
                2130969738, 2130969818, 2130969824, 2130970087, 2130970106 };
        public static final int IconButton_iconFlags = 0;
        public static final int IconButton_iconName = 1;
        public static final int IconButton_iconScale = 2;
        public static final int[] IconButton = { 2130969264, 2130969266, 2130969268 };
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_footerDividersEnabled = 1;
        public static final int ListView_headerDividersEnabled = 2;
        public static final int ListView_overScrollFooter = 3;
        public static final int ListView_overScrollHeader = 4;
        public static final int[] ListView = { 2130969056, 2130969227, 2130969240, 2130969627, 2130969628 };
        public static final int MultiColumnListView_plaColumnNumber = 0;
        public static final int MultiColumnListView_plaColumnPaddingLeft = 1;
        public static final int MultiColumnListView_plaColumnPaddingRight = 2;
        public static final int MultiColumnListView_plaLandscapeColumnNumber = 3;
        public static final int[] MultiColumnListView = { 2130969658, 2130969659, 2130969660, 2130969661 };
        public static final int NetAppsSizes_sz1 = 4;
        public static final int NetAppsSizes_sz2 = 6;
        public static final int NetAppsSizes_sz3 = 8;
        public static final int NetAppsSizes_sz4 = 9;
        public static final int NetAppsSizes_sz5 = 10;
        public static final int NetAppsSizes_sz6 = 11;
        public static final int NetAppsSizes_szC = 12;
        public static final int NetAppsSizes_szIc = 13;
        public static final int NetAppsSizes_szIm = 14;
        public static final int NetAppsSizes_szIp = 15;
        public static final int NetAppsSizes_szIs = 16;
        public static final int NetAppsSizes_szTL = 17;
        public static final int NetAppsSizes_szTM = 18;
        public static final int NetAppsSizes_szTN = 19;
        public static final int NetAppsSizes_szTS = 20;
        public static final int[] NetAppsSizes = { 2130969064, 2130969065, 2130969066, 2130969067, 2130969903,
                2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911,
                2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919 };
        public static final int Seeker_anglePadding = 0;
        public static final int Seeker_angleSector = 1;
        public static final int Seeker_angleStart = 2;
        public static final int Seeker_fmax = 3;
        public static final int Seeker_fmin = 4;
        public static final int Seeker_initial = 5;
        public static final int Seeker_mode = 6;
        public static final int Seeker_scale = 7;
        public static final int Seeker_seekerDrawable = 8;
        public static final int Seeker_thumbDrawable = 9;
        public static final int[] Seeker = { 2130968637, 2130968638, 2130968639, 2130969212, 2130969213,
                2130969291, 2130969553, 2130969749, 2130969765, 2130970023 };
        public static final int SwipeLayout_autoMovingSensitivity = 0;
        public static final int SwipeLayout_draggedItem = 1;
        public static final int SwipeLayout_isContinuousSwipe = 2;
        public static final int SwipeLayout_isFreeDragAfterOpen = 3;
        public static final int SwipeLayout_isFreeHorizontalDrag = 4;
        public static final int SwipeLayout_isTogether = 5;
        public static final int SwipeLayout_leftDragViewPadding = 6;
        public static final int SwipeLayout_leftItem = 7;
        public static final int SwipeLayout_rightDragViewPadding = 8;
        public static final int SwipeLayout_rightItem = 9;
        public static final int SwipeLayout_swipable = 10;
        public static final int SwipeLayout_swipeDirection = 11;
        public static final int[] SwipeLayout = { 2130968657, 2130969075, 2130969295, 2130969296, 2130969297,
                2130969303, 2130969429, 2130969430, 2130969741, 2130969742, 2130969892, 2130969893 };
        public static final int[] ActionBar = { 2130968665, 2130968672, 2130968673, 2130968973, 2130968974,
                2130968975, 2130968976, 2130968977, 2130968978, 2130969017, 2130969050, 2130969051, 2130969100,
                2130969242, 2130969250, 2130969256, 2130969257, 2130969261, 2130969285, 2130969314, 2130969455,
                2130969605, 2130969675, 2130969695, 2130969696, 2130969879, 2130969883, 2130970046, 2130970060 };
        public static final int[] ActionBarLayout = { 16842931 };
        public static final int[] ActionMenuItemView = { 16843071 };
        public static final int[] ActionMenuView = {};
        public static final int[] ActionMode = { 2130968665, 2130968672, 2130968886, 2130969242, 2130969883,
                2130970060 };
        public static final int[] ActivityChooserView = { 2130969133, 2130969292 };
        public static final int[] ActivityNavigator = { 16842755, 2130968579, 2130969021, 2130969022, 2130969950 };
        public static final int[] AlertDialog = { 16842994, 2130968742, 2130968745, 2130969442, 2130969443,
                2130969600, 2130969805, 2130969813 };
        public static final int[] AnimatedStateListDrawableCompat = { 16843036, 16843156, 16843157, 16843158,
                16843532, 16843533 };
        public static final int[] AnimatedStateListDrawableItem = { 16842960, 16843161 };
        public static final int[] AnimatedStateListDrawableTransition = { 16843161, 16843849, 16843850, 16843851 };
        public static final int[] AppBarLayout = { 16842964, 16843919, 16844096, 2130969100, 2130969134, 2130969431,
                2130969432, 2130969433, 2130969869 };
        public static final int[] AppBarLayoutStates = { 2130969860, 2130969861, 2130969865, 2130969866 };
        public static final int[] AppBarLayout_Layout = { 2130969424, 2130969425, 2130969426 };
        public static final int[] AppCompatEmojiHelper = {};
        public static final int[] AppCompatImageView = { 16843033, 2130969847, 2130970043, 2130970044 };
        public static final int[] AppCompatSeekBar = { 16843074, 2130970037, 2130970038, 2130970039 };
        public static final int[] AppCompatTextHelper = { 16842804, 16843117, 16843118, 16843119, 16843120,
                16843666, 16843667 };
        public static final int[] AppCompatTextView = { 16842804, 2130968659, 2130968660, 2130968661, 2130968662,
                2130968663, 2130969078, 2130969079, 2130969080, 2130969081, 2130969083, 2130969084, 2130969085,
                2130969086, 2130969104, 2130969171, 2130969215, 2130969225, 2130969342, 2130969435, 2130969954,
                2130970010 };
        public static final int[] AppCompatTheme = { 16842839, 16842926, 2130968580, 2130968581, 2130968582,
                2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
                2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
                2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
                2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968617, 2130968622, 2130968623,
                2130968624, 2130968625, 2130968656, 2130968715, 2130968734, 2130968735, 2130968736, 2130968737,
                2130968738, 2130968747, 2130968748, 2130968824, 2130968835, 2130968900, 2130968901, 2130968902,
                2130968904, 2130968905, 2130968906, 2130968907, 2130968932, 2130968934, 2130968957, 2130968988,
                2130969040, 2130969045, 2130969046, 2130969057, 2130969062, 2130969090, 2130969092, 2130969096,
                2130969097, 2130969099, 2130969256, 2130969279, 2130969438, 2130969439, 2130969440, 2130969441,
                2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451,
                2130969452, 2130969640, 2130969641, 2130969642, 2130969674, 2130969676, 2130969721, 2130969723,
                2130969724, 2130969725, 2130969759, 2130969764, 2130969767, 2130969768, 2130969827, 2130969828,
                2130969899, 2130969977, 2130969979, 2130969980, 2130969981, 2130969983, 2130969984, 2130969985,
                2130969986, 2130969997, 2130969998, 2130970064, 2130970065, 2130970067, 2130970068, 2130970110,
                2130970128, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970135,
                2130970136, 2130970137 };
        public static final int[] BackgroundStyle = { 16843534, 2130969767 };
        public static final int[] Badge = { 2130968666, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680,
                2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689,
                2130968690, 2130969258, 2130969259, 2130969511, 2130969613, 2130969616, 2130970108, 2130970109 };
        public static final int[] BaseProgressIndicator = { 16843065, 2130969247, 2130969286, 2130969543,
                2130969794, 2130969796, 2130970076, 2130970079, 2130970084 };
        public static final int[] BottomAppBar = { 2130968619, 2130968674, 2130969100, 2130969154, 2130969155,
                2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969251, 2130969537, 2130969604,
                2130969632, 2130969634, 2130969635, 2130969735 };
        public static final int[] BottomNavigationView = { 16843072, 2130968963, 2130969308 };
        public static final int[] BottomSheetBehavior_Layout = { 16843039, 16843040, 16843840, 2130968674,
                2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705,
                2130968706, 2130969234, 2130969460, 2130969461, 2130969462, 2130969632, 2130969634, 2130969635,
                2130969638, 2130969780, 2130969788, 2130969793 };
        public static final int[] ButtonBarLayout = { 2130968631 };
        public static final int[] Capability = { 2130969720, 2130969791 };
        public static final int[] CardView = { 16843071, 16843072, 2130968752, 2130968753, 2130968754, 2130968756,
                2130968757, 2130968758, 2130968979, 2130968980, 2130968982, 2130968983, 2130968985 };
        public static final int[] Carousel = { 2130968760, 2130968761, 2130968762, 2130968763, 2130968764,
                2130968765, 2130968766, 2130968767, 2130968768, 2130968769 };
        public static final int[] CastExpandedController = { 2130968770, 2130968771, 2130968772, 2130968773,
                2130968774, 2130968775, 2130968776, 2130968780, 2130968783, 2130968784, 2130968785, 2130968786,
                2130968790, 2130968795, 2130968798, 2130968799, 2130968800, 2130968802, 2130968803, 2130968804,
                2130968805, 2130968806, 2130968807, 2130968808, 2130968810, 2130968811, 2130968812 };
        public static final int[] CastIntroOverlay = { 2130968778, 2130968779, 2130968781, 2130968782, 2130968789,
                2130968814 };
        public static final int[] CastMiniController = { 2130968777, 2130968780, 2130968783, 2130968784, 2130968790,
                2130968792, 2130968793, 2130968794, 2130968796, 2130968798, 2130968799, 2130968800, 2130968801,
                2130968802, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814 };
        public static final int[] CheckBoxPreference = { 16843247, 16843248, 16843249, 2130969048, 2130969890,
                2130969891 };
        public static final int[] CheckedTextView = { 16843016, 2130968821, 2130968822, 2130968823 };
        public static final int[] Chip = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
                2130968827, 2130968828, 2130968832, 2130968833, 2130968838, 2130968839, 2130968840, 2130968842,
                2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968853, 2130968854,
                2130968855, 2130968857, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884,
                2130968885, 2130969118, 2130969248, 2130969263, 2130969271, 2130969743, 2130969780, 2130969788,
                2130969801, 2130969999, 2130970015 };
        public static final int[] ChipGroup = { 2130968826, 2130968849, 2130968850, 2130968851, 2130969771,
                2130969814, 2130969816 };
        public static final int[] CircularProgressIndicator = { 2130969287, 2130969289, 2130969290 };
        public static final int[] ClockFaceView = { 2130968875, 2130968878 };
        public static final int[] ClockHandView = { 2130968876, 2130969491, 2130969773 };
        public static final int[] CollapsingToolbarLayout = { 2130968890, 2130968891, 2130968892, 2130968986,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                2130969153, 2130969228, 2130969515, 2130969752, 2130969754, 2130969870, 2130970046, 2130970048,
                2130970049, 2130970056, 2130970059, 2130970063 };
        public static final int[] CollapsingToolbarLayout_Layout = { 2130969354, 2130969355 };
        public static final int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968632, 2130969338 };
        public static final int[] CompoundButton = { 16843015, 2130968739, 2130968749, 2130968750 };
        public static final int[] Constraint = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
                16843840, 2130968641, 2130968645, 2130968692, 2130968693, 2130968694, 2130968819, 2130968968,
                2130968969, 2130969076, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
                2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969207,
                2130969208, 2130969209, 2130969210, 2130969211, 2130969237, 2130969356, 2130969357, 2130969358,
                2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
                2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
                2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
                2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390,
                2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
                2130969399, 2130969400, 2130969401, 2130969403, 2130969404, 2130969408, 2130969409, 2130969410,
                2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969428, 2130969594, 2130969595,
                2130969648, 2130969657, 2130969667, 2130969715, 2130969716, 2130969717, 2130970089, 2130970091,
                2130970093, 2130970116 };
        public static final int[] ConstraintLayout_Layout = { 16842948, 16842965, 16842966, 16842967, 16842968,
                16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039,
                16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092,
                2130968692, 2130968693, 2130968694, 2130968819, 2130968864, 2130968865, 2130968866, 2130968867,
                2130968868, 2130968965, 2130968968, 2130968969, 2130969193, 2130969194, 2130969195, 2130969196,
                2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
                2130969205, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969237, 2130969347,
                2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363,
                2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
                2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
                2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387,
                2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
                2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969403, 2130969404,
                2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417,
                2130969422, 2130969428 };
        public static final int[] ConstraintLayout_ReactiveGuide = { 2130969726, 2130969727, 2130969728,
                2130969729 };
        public static final int[] ConstraintLayout_placeholder = { 2130968971, 2130969666 };
        public static final int[] ConstraintOverride = { 16842948, 16842960, 16842972, 16842996, 16842997,
                16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552,
                16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
                16843770, 16843840, 2130968641, 2130968645, 2130968692, 2130968693, 2130968694, 2130968819,
                2130968968, 2130969076, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
                2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969207,
                2130969208, 2130969209, 2130969210, 2130969211, 2130969237, 2130969356, 2130969357, 2130969358,
                2130969362, 2130969366, 2130969367, 2130969368, 2130969371, 2130969372, 2130969373, 2130969374,
                2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
                2130969385, 2130969390, 2130969391, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
                2130969399, 2130969400, 2130969401, 2130969403, 2130969404, 2130969408, 2130969409, 2130969410,
                2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969428, 2130969594, 2130969595,
                2130969596, 2130969648, 2130969657, 2130969667, 2130969715, 2130969716, 2130969717, 2130970089,
                2130970091, 2130970093, 2130970116 };
        public static final int[] ConstraintSet = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
                16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
                16843702, 16843770, 16843840, 2130968641, 2130968645, 2130968692, 2130968693, 2130968694,
                2130968819, 2130968964, 2130968968, 2130968969, 2130969037, 2130969076, 2130969193, 2130969194,
                2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
                2130969203, 2130969204, 2130969205, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
                2130969237, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
                2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
                2130969371, 2130969372, 2130969373, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
                2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387,
                2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
                2130969396, 2130969398, 2130969399, 2130969400, 2130969401, 2130969403, 2130969404, 2130969408,
                2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969428,
                2130969594, 2130969595, 2130969648, 2130969657, 2130969667, 2130969717, 2130970091, 2130970093 };
        public static final int[] CoordinatorLayout = { 2130969337, 2130969868 };
        public static final int[] CoordinatorLayout_Layout = { 16842931, 2130969351, 2130969352, 2130969353,
                2130969402, 2130969415, 2130969416 };
        public static final int[] CustomAttribute = { 2130968654, 2130969011, 2130969012, 2130969013, 2130969014,
                2130969015, 2130969016, 2130969018, 2130969019, 2130969020, 2130969539 };
        public static final int[] CustomCastTheme = { 2130968787, 2130968791, 2130968797 };
        public static final int[] CustomCircularImageViewTheme = { 2130968861 };
        public static final int[] DialogFragmentNavigator = { 16842755 };
        public static final int[] DialogPreference = { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
                2130969041, 2130969042, 2130969043, 2130969047, 2130969608, 2130969677 };
        public static final int[] DrawerArrowToggle = { 2130968652, 2130968653, 2130968691, 2130968899, 2130969082,
                2130969233, 2130969826, 2130970021 };
        public static final int[] DrawerLayout = { 2130969100 };
        public static final int[] EditTextPreference = { 2130970105 };
        public static final int[] ExtendedFloatingActionButton = { 2130968889, 2130969100, 2130969144, 2130969145,
                2130969248, 2130969801, 2130969806 };
        public static final int[] ExtendedFloatingActionButton_Behavior_Layout = { 2130968695, 2130968696 };
        public static final int[] FlexboxLayout = { 2130968626, 2130968627, 2130969053, 2130969054, 2130969055,
                2130969172, 2130969173, 2130969333, 2130969514, 2130969797, 2130969798, 2130969799 };
        public static final int[] FlexboxLayout_Layout = { 2130969350, 2130969405, 2130969406, 2130969407,
                2130969418, 2130969419, 2130969420, 2130969421, 2130969423, 2130969427 };
        public static final int[] FloatingActionButton = { 16842766, 2130968674, 2130968675, 2130968711, 2130969100,
                2130969118, 2130969161, 2130969162, 2130969248, 2130969260, 2130969513, 2130969693, 2130969743,
                2130969780, 2130969788, 2130969801, 2130970102 };
        public static final int[] FloatingActionButton_Behavior_Layout = { 2130968695 };
        public static final int[] FlowLayout = { 2130969325, 2130969436 };
        public static final int[] FontFamily = { 2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
                2130969221, 2130969222, 2130969223 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969214,
                2130969224, 2130969225, 2130969226, 2130970098 };
        public static final int[] ForegroundLinearLayout = { 16843017, 16843264, 2130969230 };
        public static final int[] Fragment = { 16842755, 16842960, 16842961 };
        public static final int[] FragmentContainerView = { 16842755, 16842961 };
        public static final int[] FragmentNavigator = { 16842755 };
        public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        public static final int[] GradientColorItem = { 16843173, 16844052 };
        public static final int[] ImageFilterView = { 2130968634, 2130968707, 2130968733, 2130968987, 2130969008,
                2130969280, 2130969281, 2130969282, 2130969283, 2130969630, 2130969745, 2130969746, 2130969748,
                2130970118 };
        public static final int[] Insets = { 2130969460, 2130969461, 2130969462, 2130969632, 2130969634, 2130969635,
                2130969638 };
        public static final int[] KeyAttribute = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969010, 2130969232, 2130969594,
                2130969596, 2130970089, 2130970091, 2130970093 };
        public static final int[] KeyCycle = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130969010, 2130969232, 2130969594, 2130969596, 2130970091, 2130970093,
                2130970120, 2130970121, 2130970122, 2130970123, 2130970124 };
        public static final int[] KeyFrame = {};
        public static final int[] KeyFramesAcceleration = {};
        public static final int[] KeyFramesVelocity = {};
        public static final int[] KeyPosition = { 2130969010, 2130969076, 2130969232, 2130969335, 2130969596,
                2130969648, 2130969650, 2130969651, 2130969652, 2130969653, 2130969817, 2130970091 };
        public static final int[] KeyTimeCycle = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130969010, 2130969232, 2130969594, 2130969596, 2130970091,
                2130970093, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123 };
        public static final int[] KeyTrigger = { 2130969232, 2130969596, 2130969597, 2130969598, 2130969617,
                2130969619, 2130969620, 2130970095, 2130970096, 2130970097, 2130970112, 2130970113, 2130970114 };
        public static final int[] Layout = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843701, 16843702, 2130968692, 2130968693, 2130968694, 2130968819, 2130968968, 2130968969,
                2130969237, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362,
                2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
                2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378,
                2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
                2130969387, 2130969388, 2130969389, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
                2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969403, 2130969404,
                2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417,
                2130969428, 2130969512, 2130969517, 2130969542, 2130969546 };
        public static final int[] LinearLayoutCompat = { 16842927, 16842948, 16843046, 16843047, 16843048,
                2130969051, 2130969060, 2130969519, 2130969800 };
        public static final int[] LinearLayoutCompat_Layout = { 16842931, 16842996, 16842997, 16843137 };
        public static final int[] LinearProgressIndicator = { 2130969284, 2130969288 };
        public static final int[] ListPopupWindow = { 16843436, 16843437 };
        public static final int[] ListPreference = { 16842930, 16843256, 2130969120, 2130969121, 2130970105 };
        public static final int[] LoadingImageView = { 2130968859, 2130969277, 2130969278 };
        public static final int[] MaterialAlertDialog = { 2130968667, 2130968668, 2130968669, 2130968670 };
        public static final int[] MaterialAlertDialogTheme = { 2130969463, 2130969464, 2130969465, 2130969466,
                2130969467, 2130969468 };
        public static final int[] MaterialAutoCompleteTextView = { 16843296, 16843916, 2130969809, 2130969810,
                2130969811, 2130969812 };
        public static final int[] MaterialButton = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
                2130968674, 2130968675, 2130968996, 2130969100, 2130969261, 2130969265, 2130969267, 2130969269,
                2130969272, 2130969273, 2130969743, 2130969780, 2130969788, 2130969871, 2130969872, 2130970061 };
        public static final int[] MaterialButtonToggleGroup = { 16842766, 2130968825, 2130969771, 2130969816 };
        public static final int[] MaterialCalendar = { 16843277, 2130969023, 2130969024, 2130969025, 2130969026,
                2130969611, 2130969722, 2130970142, 2130970143, 2130970144 };
        public static final int[] MaterialCalendarItem = { 16843191, 16843192, 16843193, 16843194, 2130969306,
                2130969318, 2130969319, 2130969326, 2130969327, 2130969331 };
        public static final int[] MaterialCardView = { 16843237, 2130968755, 2130968827, 2130968829, 2130968830,
                2130968831, 2130968832, 2130969743, 2130969780, 2130969788, 2130969862, 2130969871, 2130969872 };
        public static final int[] MaterialCheckBox = { 16843015, 2130968739, 2130968741, 2130968743, 2130968744,
                2130968749, 2130968818, 2130968834, 2130969122, 2130969129, 2130970104 };
        public static final int[] MaterialCheckBoxStates = { 2130969863, 2130969864 };
        public static final int[] MaterialDivider = { 2130969052, 2130969058, 2130969059, 2130969061, 2130969343 };
        public static final int[] MaterialRadioButton = { 2130968749, 2130970104 };
        public static final int[] MaterialShape = { 2130969780, 2130969788 };
        public static final int[] MaterialSwitch = { 2130970025, 2130970026, 2130970027, 2130970080, 2130970081,
                2130970082 };
        public static final int[] MaterialTextAppearance = { 16843958, 16844159, 2130969435 };
        public static final int[] MaterialTextView = { 16842804, 16844159, 2130969435 };
        public static final int[] MaterialTimePicker = { 2130968877, 2130969336 };
        public static final int[] MaterialToolbar = { 2130969456, 2130969458, 2130969604, 2130969880, 2130970047 };
        public static final int[] MediaRouteButton = { 16843071, 16843072, 2130969151, 2130969152, 2130969523 };
        public static final int[] MenuGroup = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        public static final int[] MenuItem = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615,
                2130968633, 2130968972, 2130969272, 2130969273, 2130969615, 2130969795, 2130970070 };
        public static final int[] MenuView = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                2130969692, 2130969873 };
        public static final int[] MockView = { 2130969547, 2130969548, 2130969549, 2130969550, 2130969551,
                2130969552 };
        public static final int[] Motion = { 2130968641, 2130968645, 2130969076, 2130969593, 2130969595, 2130969648,
                2130969715, 2130969716, 2130969717, 2130970091 };
        public static final int[] MotionEffect = { 2130969583, 2130969584, 2130969585, 2130969586, 2130969587,
                2130969588, 2130969589, 2130969590 };
        public static final int[] MotionHelper = { 2130969618, 2130969621 };
        public static final int[] MotionLabel = { 16842901, 16842902, 16842903, 16842904, 16842927, 16843087,
                16843108, 16843692, 16844085, 2130968709, 2130968710, 2130969750, 2130969992, 2130969993, 2130969994,
                2130969995, 2130969996, 2130970011, 2130970012, 2130970013, 2130970014, 2130970016, 2130970017,
                2130970018, 2130970019 };
        public static final int[] MotionLayout = { 2130968649, 2130969009, 2130969347, 2130969554, 2130969594,
                2130969802 };
        public static final int[] MotionScene = { 2130969027, 2130969348 };
        public static final int[] MotionTelltales = { 2130969951, 2130969952, 2130969953 };
        public static final int[] MultiSelectListPreference = { 16842930, 16843256, 2130969120, 2130969121 };
        public static final int[] NavAction = { 16842960, 2130969039, 2130969119, 2130969132, 2130969344,
                2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969739 };
        public static final int[] NavArgument = { 16842755, 16843245, 2130968651, 2130969612 };
        public static final int[] NavDeepLink = { 16844014, 2130968579, 2130969540, 2130970101 };
        public static final int[] NavGraphNavigator = { 2130969851 };
        public static final int[] NavHost = { 2130969601 };
        public static final int[] NavHostFragment = { 2130969029 };
        public static final int[] NavInclude = { 2130969236 };
        public static final int[] NavigationBarActiveIndicator = { 16843093, 16843097, 16843173, 2130969459,
                2130969780 };
        public static final int[] NavigationBarView = { 2130968674, 2130969100, 2130969304, 2130969305, 2130969310,
                2130969311, 2130969315, 2130969316, 2130969317, 2130969329, 2130969330, 2130969331, 2130969341,
                2130969536 };
        public static final int[] NavigationRailView = { 2130969241, 2130969313, 2130969538, 2130969632,
                2130969638 };
        public static final int[] NavigationView = { 16842931, 16842964, 16842973, 16843039, 2130968717, 2130969058,
                2130969059, 2130969088, 2130969100, 2130969241, 2130969305, 2130969307, 2130969309, 2130969310,
                2130969311, 2130969312, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
                2130969323, 2130969324, 2130969328, 2130969331, 2130969332, 2130969536, 2130969780, 2130969788,
                2130969874, 2130969875, 2130969876, 2130969877, 2130970071 };
        public static final int[] Navigator = { 16842753, 16842960, 2130969747 };
        public static final int[] OnClick = { 2130968871, 2130969949 };
        public static final int[] OnSwipe = { 2130968655, 2130969068, 2130969069, 2130969070, 2130969434, 2130969508,
                2130969516, 2130969599, 2130969609, 2130969623, 2130969744, 2130969842, 2130969843, 2130969844,
                2130969845, 2130969846, 2130970072, 2130970073, 2130970074 };
        public static final int[] PopupWindow = { 16843126, 16843465, 2130969629 };
        public static final int[] PopupWindowBackgroundState = { 2130969859 };
        public static final int[] Preference = { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238,
                16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129,
                2130968628, 2130968630, 2130969033, 2130969036, 2130969105, 2130969107, 2130969231, 2130969261,
                2130969270, 2130969302, 2130969334, 2130969345, 2130969624, 2130969655, 2130969766, 2130969792,
                2130969815, 2130969889, 2130970046, 2130970127 };
        public static final int[] PreferenceFragment = { 16842994, 16843049, 16843050, 2130968629 };
        public static final int[] PreferenceFragmentCompat = { 16842994, 16843049, 16843050, 2130968629 };
        public static final int[] PreferenceGroup = { 16843239, 2130969293, 2130969625 };
        public static final int[] PreferenceImageView = { 16843039, 16843040, 2130969512, 2130969517 };
        public static final int[] PreferenceTheme = { 2130968820, 2130969044, 2130969093, 2130969098, 2130969679,
                2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687,
                2130969688, 2130969763, 2130969897, 2130969898 };
        public static final int[] PropertySet = { 16842972, 16843551, 2130969390, 2130969594, 2130970116 };
        public static final int[] PullToRefreshView = { 2130969710, 2130969711, 2130969712, 2130969713,
                2130969714 };
        public static final int[] RadialViewGroup = { 2130969491 };
        public static final int[] RangeSlider = { 2130969544, 2130970107 };
        public static final int[] RecycleListView = { 2130969631, 2130969637 };
        public static final int[] RecyclerView = { 16842948, 16842987, 16842993, 2130969164, 2130969165,
                2130969166, 2130969167, 2130969168, 2130969349, 2130969740, 2130969825, 2130969849 };
        public static final int[] ScrimInsetsFrameLayout = { 2130969294 };
        public static final int[] ScrollingViewBehavior_Layout = { 2130968702 };
        public static final int[] SearchBar = { 16842804, 16843087, 16843088, 2130969028, 2130969031, 2130969100,
                2130969229, 2130969249, 2130969604, 2130969871, 2130969872, 2130970045 };
        public static final int[] SearchView = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
                16843364, 2130968643, 2130968644, 2130968658, 2130968879, 2130968962, 2130969030, 2130969235,
                2130969241, 2130969249, 2130969274, 2130969345, 2130969718, 2130969719, 2130969756, 2130969757,
                2130969758, 2130969878, 2130969888, 2130970103, 2130970117 };
        public static final int[] SeekBarPreference = { 16842994, 16843062, 2130968621, 2130969541, 2130969762,
                2130969803, 2130970100 };
        public static final int[] ShapeAppearance = { 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
                2130968997, 2130968998, 2130968999, 2130969000, 2130969001 };
        public static final int[] ShapeableImageView = { 2130968979, 2130968980, 2130968981, 2130968982,
                2130968983, 2130968984, 2130968985, 2130969780, 2130969788, 2130969871, 2130969872 };
        public static final int[] SideSheetBehavior_Layout = { 16843039, 16843040, 16843840, 2130968674,
                2130968697, 2130968990, 2130969780, 2130969788 };
        public static final int[] SignInButton = { 2130968746, 2130968940, 2130969751 };
        public static final int[] Slider = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969238,
                2130969239, 2130969339, 2130969340, 2130969545, 2130969626, 2130970022, 2130970024, 2130970028,
                2130970029, 2130970030, 2130970034, 2130970035, 2130970036, 2130970040, 2130970041, 2130970042,
                2130970076, 2130970077, 2130970078, 2130970083 };
        public static final int[] Snackbar = { 2130969821, 2130969822, 2130969823 };
        public static final int[] SnackbarLayout = { 16843039, 2130968614, 2130968647, 2130968671, 2130968674,
                2130968675, 2130969100, 2130969509, 2130969780, 2130969788 };
        public static final int[] Spinner = { 16842930, 16843126, 16843131, 16843362, 2130969675 };
        public static final int[] State = { 16842960, 2130968970 };
        public static final int[] StateListDrawable = { 16843036, 16843156, 16843157, 16843158, 16843532,
                16843533 };
        public static final int[] StateListDrawableItem = { 16843161 };
        public static final int[] StateSet = { 2130969032 };
        public static final int[] SwitchCompat = { 16843044, 16843045, 16843074, 2130969804, 2130969835, 2130969895,
                2130969896, 2130969900, 2130970031, 2130970032, 2130970033, 2130970075, 2130970085, 2130970086 };
        public static final int[] SwitchMaterial = { 2130970104 };
        public static final int[] SwitchPreference = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969048,
                2130969890, 2130969891, 2130969901, 2130969902 };
        public static final int[] SwitchPreferenceCompat = { 16843247, 16843248, 16843249, 16843627, 16843628,
                2130969048, 2130969890, 2130969891, 2130969901, 2130969902 };
        public static final int[] TabItem = { 16842754, 16842994, 16843087 };
        public static final int[] TabLayout = { 2130969920, 2130969921, 2130969922, 2130969923, 2130969924,
                2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932,
                2130969933, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940,
                2130969941, 2130969943, 2130969944, 2130969946, 2130969947, 2130969948 };
        public static final int[] TextAppearance = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969215, 2130969225, 2130969954,
                2130970010 };
        public static final int[] TextEffects = { 16842901, 16842902, 16842903, 16843087, 16843105, 16843106,
                16843107, 16843108, 16843692, 2130968709, 2130968710, 2130970000, 2130970011, 2130970012 };
        public static final int[] TextInputEditText = { 2130970005 };
        public static final int[] TextInputLayout = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
                16843098, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728,
                2130968729, 2130968730, 2130968731, 2130968732, 2130969002, 2130969003, 2130969004, 2130969005,
                2130969006, 2130969007, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
                2130969114, 2130969115, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
                2130969130, 2130969131, 2130969135, 2130969243, 2130969244, 2130969245, 2130969246, 2130969252,
                2130969253, 2130969254, 2130969255, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647,
                2130969663, 2130969664, 2130969665, 2130969689, 2130969690, 2130969691, 2130969780, 2130969788,
                2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969885,
                2130969886, 2130969887 };
        public static final int[] ThemeEnforcement = { 16842804, 2130969116, 2130969117 };
        public static final int[] Toolbar = { 16842927, 16843072, 2130968740, 2130968887, 2130968888, 2130968973,
                2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130969455, 2130969457, 2130969510,
                2130969536, 2130969602, 2130969603, 2130969675, 2130969879, 2130969881, 2130969882, 2130970046,
                2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970055, 2130970057, 2130970058 };
        public static final int[] ToolbarCompatStyle = { 2130970062 };
        public static final int[] Tooltip = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
                2130968674 };
        public static final int[] Transform = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840, 2130970089 };
        public static final int[] Transition = { 16842960, 2130968664, 2130968966, 2130968967, 2130969094,
                2130969348, 2130969591, 2130969648, 2130969850, 2130970090, 2130970092 };
        public static final int[] Variant = { 2130968970, 2130969731, 2130969732, 2130969733, 2130969734 };
        public static final int[] View = { 16842752, 16842970, 2130969633, 2130969636, 2130970020 };
        public static final int[] ViewBackgroundHelper = { 16842964, 2130968674, 2130968675 };
        public static final int[] ViewGroup = { 2130968620, 2130968635, 2130968642, 2130968646, 2130968873,
                2130968874, 2130969038, 2130969346, 2130969656, 2130969833 };
        public static final int[] ViewPager2 = { 16842948 };
        public static final int[] ViewStubCompat = { 16842960, 16842994, 16842995 };
        public static final int[] ViewTransition = { 16842960, 2130968576, 2130968577, 2130968870, 2130969094,
                2130969275, 2130969276, 2130969591, 2130969596, 2130969622, 2130969648, 2130969778, 2130970090,
                2130970099, 2130970111 };
        public static final int[] include = { 2130968965 };
        public static final int[] zxing_camera_preview = { 2130970145, 2130970146, 2130970148, 2130970151 };
        public static final int[] zxing_finder = { 2130970147, 2130970149, 2130970152, 2130970153 };
        public static final int[] zxing_view = { 2130970150 };
    }
}
