package com.cyvevo.bookviewer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSearch;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.ScrnSpread;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ViewSlot;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.features.common.interfaces.IDisplayRefreshMode;

import org.koin.java.KoinJavaComponent;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.cyvevo.bookviewer.dialog.EditBookmark;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayScale;
import com.cyvevo.bookviewer.lib.TestsListener;
import com.cyvevo.bookviewer.scr.AbstractScaleTransit;
import com.cyvevo.util.Utils;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.scr.PageTransitBase;
import com.cyvevo.bookviewer.scr.PageTransitZoom;
import java.util.ArrayList;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.Fragment;
import com.cyvevo.bookviewer.dialog.StateFragment;
import com.cyvevo.bookviewer.lib.ScrControl;
import java.util.List;
import java.util.Locale;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.scr.DummyViewState;
import com.cyvevo.bookviewer.scr.EditCropTransit;
import com.cyvevo.bookviewer.scr.PageAlignTransit;
import com.cyvevo.bookviewer.scr.PageNoTransit;
import com.cyvevo.bookviewer.scr.ScrollNoTransit;
import com.cyvevo.bookviewer.scr.ScrollTransit;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.scr.BookNoTransit;
import java.util.Arrays;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.lib.DisplayLink;
import com.cyvevo.bookviewer.lib.DisplayTask;
import com.cyvevo.bookviewer.lib.ScrMedia;
import org.json.JSONException;
import com.cyvevo.bookviewer.GestureDetector.Feature;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.dialog.DragAreaState;
import com.cyvevo.bookviewer.dialog.MenuDrawerState;
import com.cyvevo.bookviewer.dialog.TOCDrawerState;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import android.graphics.Typeface;
import android.view.accessibility.AccessibilityNodeInfo;
import com.cyvevo.bookviewer.dialog.MediaControlDialog;
import com.cyvevo.bookviewer.scr.BookScaleTransit;
import com.cyvevo.bookviewer.scr.PageScaleTransit;
import com.cyvevo.bookviewer.scr.ScrollScaleTransit;
import java.util.HashSet;
import java.util.Set;

/**
 * The frame is its own GestureListener: the gesture_detector built in the constructor calls back
 * into onTouchDown, onSingleTap, onScroll, onScale and the other overrides below, while
 * dispatchTouchEvent decides which touches reach the detector at all.
 */
final public class ReaderFrame extends FrameLayout implements GestureListener
{
    /**
     * Native-side wrapper fetched from ReaderContext. It supplies the reader view list returned by
     * getAllScrViews and the string properties read throughout, and createReaderView locks on it
     * while a new ReaderView is built.
     */
    public final JniWrapper jdev;
    private StatusFormat sbar_format;
    private Paint psbar;
    /**
     * Counters for the debug FPS log: dispatchDraw increments fps_draw_frames, and printFPS
     * divides both counters by the elapsed window, then zeroes them along with the timestamp.
     */
    int fps_draw_frames;
    int fps_surf_frames;
    long fps_timestamp;
    /**
     * Last size passed to onSizeChanged. setupScreenSize starts from it, and mouse-wheel scrolling
     * scales its step by it.
     */
    private int full_width;
    private int full_height;
    /**
     * Battery and clock receiver, registered only while the status bar is shown. setupStatusFormat
     * and onPause unregister it and null the field, so it is never registered twice.
     */
    private BroadcastReceiver sbar_receiver;
    /**
     * A value from 0 to 3, computed once in the constructor from screen size and available memory,
     * then passed to jdev.initScreens and logged.
     */
    public final int MEMORY_AND_DISPLAY_CLASS;
    /**
     * currZoom is the zoom in effect and baseZoom is the fit mode toggleAutoZoom returns to. They
     * are equal while a fit mode is shown. currZoom becomes FREE once a zoom-in transition is
     * swapped in, which is how toggleAutoZoom knows to zoom back out.
     */
    Zoom currZoom;
    Zoom baseZoom;
    private final Configs configs;
    /**
     * Cached status bar image. drawStatusAndProgress repaints it only when its text or quantized
     * progress changes, and recreates it when the frame width or bar height differs.
     */
    private Bitmap bsbar;
    /**
     * Slot for the state that draws the primary or crop editor reader. initPrimaryTransit fills
     * and clears it, and zoom, scale and scroll code swaps transitions into it on the render
     * thread.
     */
    private ViewSlot primary_view_slot = ViewSlot.create(null);
    /**
     * Slot for the footnote reader's state, kept up by initPopupTransit the same way the primary
     * slot is.
     */
    private ViewSlot popup_view_slot = ViewSlot.create(null);

    /**
     * Fit targets for zoomToFit. FREE marks a view left by an interactive zoom, and zoomToFit
     * refuses it in page and book modes.
     */
    enum Zoom {AUTO, BOOK, SCREEN, WIDTH, HEIGHT, ORIGINAL, FREE};

    /**
     * Created lazily by drawBusyState and reused across busy periods.
     */
    private PopupWindow busy_window;
    /**
     * One popup per drag control, indexed like DragControls.sctrls. drawControls builds the array
     * lazily and dismissCtrlWindows drops it.
     */
    private PopupWindow ctrl_windows[];

    /**
     * Layout metrics in pixels, fixed in the constructor from millimetres or the dialog manager's
     * cell size, so they do not follow later configuration changes on this instance.
     */
    private final int RULER_WIDTH;
    private final int MARGIN_MIDDLE;
    private final int NOTE_MARGIN_LEFT;
    private final int NOTE_MARGIN_RIGHT;
    private final int NOTE_MARGIN_BOTTOM;
    private final int CROP_MARGIN_LEFT;
    private final int CROP_MARGIN_RIGHT;
    private final int CROP_MARGIN_TOP;
    private final int CROP_MARGIN_BOTTOM;

    /**
     * Search radius in pixels (5 mm) used when looking for a link near a tap, and passed to
     * context dialogs.
     */
    private final int MAX_LINK_DIST;
    public final int TEXT_SELECTOR_WIDTH;
    public final int TEXT_SELECTOR_HEIGHT;
    public final int CROP_SELECTOR_SIZE;
    /**
     * Created in the constructor with this frame as listener. chooseGestureMode enables its
     * features for each display mode.
     */
    final GestureDetector gesture_detector;

    /**
     * Scratch objects reused while drawing and positioning controls, so no objects are allocated
     * per frame. ctrl_matrix is shared by every text selector window.
     */
    private Matrix ctrl_matrix = new Matrix();
    private final RectF temp_frect = new RectF();
    private final android.graphics.Rect temp_irect = new android.graphics.Rect();

    /**
     * Area left for the main reader after the status bar and any pinned panel are taken out; set
     * by setupScreenSize.
     */
    public final Rect full_scrn_rect = new android.graphics.Rect();
    /**
     * Footnote area: a third of full_scrn_rect's height, or two thirds when expanded, inset by the
     * note margins; set by setFootnoteRect.
     */
    public final Rect note_scrn_rect = new android.graphics.Rect();
    /**
     * Crop editor area, inset by the crop margins and measured against the whole surface height
     * rather than against full_scrn_rect.
     */
    public final Rect crop_scrn_rect = new android.graphics.Rect();
    /**
     * Narrow strip about MARGIN_MIDDLE wide, centred horizontally in the reading area.
     */
    public final Rect bindings_rect_r = new android.graphics.Rect();
    /**
     * Last insets received by fitSystemWindows. drawBook paints them black in fullscreen while
     * focusable dialogs are open.
     */
    public final Rect decoration_insets_r = new android.graphics.Rect();
    /**
     * ReaderAreas singleton that maps normalized screen positions and gesture names to commands.
     */
    final ReaderAreas areas;

    /**
     * State of the current touch sequence. It is replaced on each touch down, or by notifyObjectAt
     * to carry a media link, and is null until the first touch.
     */
    GestureInfo gesture;
    public final ReaderActivity ract;
    private boolean footnote_expanded;
    /**
     * Position of this frame in its window. It is added to control coordinates, because popup
     * windows are placed in window space.
     */
    int LEFT_ON_SCREEN;
    int TOP_ON_SCREEN;
    /**
     * Preferred page spreads for the current screen and its neighbours. drawBook and the zoom
     * toggles rebuild it in book mode, and getPreferredSpread reads it; null means every screen is
     * AUTO.
     */
    PrefSpread[] backPrefSpreads;
    /**
     * State of the delayed busy popup, driven by busyStatusChanged and drawBusyState through
     * handler message 6.
     */
    int progress_counter;
    boolean progress_started;
    boolean progress_showing;
    boolean progress_exiting;
    /**
     * Set by onLongPress in pinned translation mode. onTouchIdle clears it and shows the
     * translation once the finger is lifted.
     */
    boolean isTranslateNeed;
    public BookSurface book_surface;
    /**
     * SWIPE_BORDER_SIZE is an 8 mm strip at the screen edges. TOP_SWIPE_COORD and BTM_SWIPE_COORD
     * bound the middle band, where left-edge swipes do not open the table of contents.
     */
    private final int SWIPE_BORDER_SIZE;
    private final int TOP_SWIPE_COORD;
    private final int BTM_SWIPE_COORD;
    /**
     * When set, drawBook adds flag 0x20 to every drawing pass.
     */
    boolean show_autodetected_culumns;

    /**
     * Order matters here. ract and jdev must be set before setupBookSurface reads properties, and
     * ract's dialog manager must exist before the margin constants use its cell size.
     */
    ReaderFrame(Context ctx)
    {
        super(ctx);

        KoinJavaComponent.getOrNull(IDisplayRefreshMode.class);
        configs = (Configs) KoinJavaComponent.get(Configs.class);
        // Both zoom fields start at AUTO, so the first toggleAutoZoom sees baseZoom equal to
        // currZoom and zooms in.
        currZoom = baseZoom = Zoom.AUTO;

        setId(R.id.the_frame);
        // The context must be a ReaderActivity, or the cast throws.
        ract = (ReaderActivity)ctx;
        jdev = ReaderContext.getJniWrapper();
        // Children such as footnote frames may draw outside their bounds, and drawing caches are
        // off because the book surface is redrawn continuously.
        setClipChildren(false);
        setClipToPadding(false);
        setDrawingCacheEnabled(false);
        setAnimationCacheEnabled(false);
        setAlwaysDrawnWithCacheEnabled(false);
        // The frame paints nothing of its own; dispatchDraw still draws the children and counts
        // frames.
        setWillNotDraw(true);
        clearBackgroundDrawable();
        // Keeps the screen on while this view is visible in its window.
        setKeepScreenOn(true);

        // The frame is exposed to accessibility as one clickable reading area; see
        // onInitializeAccessibilityNodeInfo.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

        DisplayMetrics dmm = getResources().getDisplayMetrics();
        // Worked example of the class below. A 1080x2400 screen with 300 MB available passes the
        // 800 px and 100 MB checks. It fails the 1080 px bound on height and is not under 200 MB,
        // then fails the 1280 px bound but is under 500 MB, so the class is 2. A screen of at most
        // 800 px on both sides is always class 0.
        ActivityManager.MemoryInfo mem_info = new ActivityManager.MemoryInfo();
        ((ActivityManager)ract.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem_info);
        // memory and display class, from the screen size and the available memory
        if (dmm.widthPixels > 800 || dmm.heightPixels > 800)
            if (mem_info.availMem >= (100 << 20))
                if ((dmm.widthPixels <= 1080 && dmm.heightPixels <= 1080) || mem_info.availMem < (200 << 20))
                    MEMORY_AND_DISPLAY_CLASS = 1;
                else if ((dmm.widthPixels <= 1280 && dmm.heightPixels <= 1280) || mem_info.availMem < (500 << 20))
                    MEMORY_AND_DISPLAY_CLASS = 2;
                else
                    MEMORY_AND_DISPLAY_CLASS = 3;
            else
                MEMORY_AND_DISPLAY_CLASS = 0;
        else
           MEMORY_AND_DISPLAY_CLASS = 0;

        // The detector reports every recognised gesture back to this frame.
        gesture_detector = new GestureDetector(ctx, this);
        areas = ReaderAreas.getInstance();

        // On the cover display the surface is sized to the cover. Otherwise it starts with size 0,
        // and setupScreenSize later recreates it at the real size.
        if(ReaderContext.useCoverDisplay == true)
        {
            setupBookSurface(ReaderContext.coverDisplayWidth,ReaderContext.coverDisplayHeight);
        }
        else
        {
            setupBookSurface(0, 0);
        }

        // The crop top margin leaves room for two dialog cells above the page. Landscape uses
        // smaller vertical margins (3 mm) than portrait (10 mm top, 6 mm bottom).
        RULER_WIDTH         = mmToPixels(0.8f);
        MARGIN_MIDDLE       = mmToPixels(2.0f);
        NOTE_MARGIN_LEFT    = mmToPixels(1.4f);
        NOTE_MARGIN_RIGHT   = mmToPixels(1.4f);
        NOTE_MARGIN_BOTTOM  = mmToPixels(1.4f);
        CROP_MARGIN_LEFT    = mmToPixels(6.0f);
        CROP_MARGIN_RIGHT   = mmToPixels(6.0f);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CROP_MARGIN_TOP = ract.dmgr.CELL_SIZE * 2 + mmToPixels(3.0f);
            CROP_MARGIN_BOTTOM = mmToPixels(3.0f);
        }
        else {
            CROP_MARGIN_TOP = ract.dmgr.CELL_SIZE * 2 + mmToPixels(10.0f);
            CROP_MARGIN_BOTTOM = mmToPixels(6.0f);
        }

        MAX_LINK_DIST       = mmToPixels(5.0f);
        // Text selector popups are two cells wide and three cells tall; crop markers use the icon
        // size.
        TEXT_SELECTOR_WIDTH = ract.dmgr.CELL_SIZE * 2;
        TEXT_SELECTOR_HEIGHT = ract.dmgr.CELL_SIZE * 3;
        CROP_SELECTOR_SIZE  = ract.dmgr.ICON_SIZE;

        SWIPE_BORDER_SIZE   = mmToPixels(8.0f);
        // Both swipe bands come from the display height: at 2400 px the top band ends at 600 and
        // the bottom band starts at 2000.
        TOP_SWIPE_COORD = dmm.heightPixels / 4;
        BTM_SWIPE_COORD = 5 * dmm.heightPixels / 6;

        // Reads the status bar preference. When the bar is on, it builds sbar_format and registers
        // the battery and clock receiver.
        setupStatusFormat();
    }

    /**
     * Builds the status bar layout from preferences, or tears it down when the bar is hidden. It
     * returns the new format so callers such as setupScreenSize and drawBook can use it directly;
     * null means there is no status bar.
     */
    StatusFormat setupStatusFormat()
    {
        // Hiding the bar also unregisters the receiver, so no battery or time broadcasts arrive
        // while sbar_format is null.
        if (!ract.prf_display_sbar_show) {
            sbar_format = null;
            if (sbar_receiver != null) {
                ract.unregisterReceiver(sbar_receiver);
                sbar_receiver = null;
            }
            return null;
        }
        int psize = 48;
        // The text size in points is read as a float, clamped to 3..18 and stored in eighths. The
        // default 6 gives 48, a value of 20 gives 144, and any property error keeps 48.
        try {float x = jdev.getPropertyFloat("prf.display.sbar.text_size", 6); if (x < 3) x = 3; if (x > 18) x = 18; psize = (int)(8*x);} catch (Exception ignored) {}
        DisplayMetrics dmm = getResources().getDisplayMetrics();
        // Converts back to points and then to pixels: 48 eighths is 6 pt, which at 440 dpi is
        // about 36 px.
        int tsize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, psize/8.0f, dmm);
        int psz = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, dmm);
        int lnw = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dmm);
        // Padding comes from the text size: the text gap and top pad are a quarter of it, left and
        // right equal it, and the bottom pad is a sixth. The progress line is 4 dp high with a 1
        // dp border.
        sbar_format = new ReaderFrame.StatusFormat(psize, tsize, tsize/4, tsize, tsize/4, tsize, tsize/6, psz, lnw, ract.prf_color_text, ract.prf_color_background, ract.prf_display_sbar_bottom);
        // The receiver is registered once. A later call with the receiver already present only
        // replaces the format, and the receiver reads sbar_format on each broadcast.
        if (sbar_receiver == null) {
            sbar_receiver = new BroadcastReceiver(){
                IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                void updateButteryInfo() {
                    // Registering a null receiver returns the last sticky battery broadcast
                    // without subscribing to new ones.
                    Intent batteryStatus = ract.registerReceiver(null, batteryLevelFilter);
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // Scales the level to 0..8 after clamping: level 50 of scale 100 gives 0.5, so
                    // battery_level is 4.
                    float fvalue = ((float)level)/scale;
                    if (fvalue < 0) fvalue = 0; if (fvalue > 1) fvalue = 1;
                    sbar_format.battery_level = (int)(8 * fvalue);
                    // The small system battery icon is reused with its level set, so it draws the
                    // current charge.
                    int iconId = batteryStatus.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                    Drawable icon = ract.getResources().getDrawable(iconId);
                    if (icon != null) {
                        icon.setLevel(level);
                        sbar_format.battery_icon = icon;
                    }
                }
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after the bar is disabled are ignored. Otherwise the
                    // battery data is refreshed and a repaint requested, which also redraws the
                    // clock.
                    if (sbar_format != null) {
                        updateButteryInfo();
                        requestRepaint(false);
                    }
                }
            };
            // The time tick arrives once a minute, so the status bar clock refreshes even when
            // nothing else redraws.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            ract.registerReceiver(sbar_receiver, filter);
        }
        return sbar_format;
    }

    /**
     * Stores the reading mode property and lays a full-size, translucent coloured LinearLayout
     * over ract.frame. If the activity frame is not available yet, the attach is retried once
     * after one second.
     */
    public void turnOnDisplayReadingMode(){
        String property = "prf.display.reading_mode";
        jdev.setPropertyValue(property, "true", true);
        jdev.getPropertyBool(property, false);

        // The overlay is created once and reused by both turnOn and turnOff.
        if (null == layoutReadingMode) {
            layoutReadingMode = new LinearLayout(ract);
            layoutReadingMode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layoutReadingMode.setBackgroundColor(Color.parseColor("#50FFE0B2"));
        }

            if (null != ract && null != ract.frame) {
                // Detaching first keeps the overlay from being added while it still has a parent,
                // which addView rejects.
                if (layoutReadingMode.getParent() != null) {
                    ract.frame.removeView(layoutReadingMode);
                }
                ract.frame.addView(layoutReadingMode);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (null != ract && null != ract.frame) {
                        if (layoutReadingMode.getParent() != null) {
                            ract.frame.removeView(layoutReadingMode);
                        }
                        ract.frame.addView(layoutReadingMode);
                    }
                }, 1000);
            }
    }

    /**
     * Stores the property as false and removes the overlay from ract.frame; the overlay object is
     * kept for the next turnOn.
     */
    public void turnOffDisplayReadingMode(){
        String property = "prf.display.reading_mode";
        jdev.setPropertyValue(property, "false", true);
        jdev.getPropertyBool(property, false);

        if (null == layoutReadingMode) {
            layoutReadingMode = new LinearLayout(ract);
            layoutReadingMode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layoutReadingMode.setBackgroundColor(Color.parseColor("#50FFE0B2"));
        }

        ract.frame.removeView(layoutReadingMode);
    }

    LinearLayout layoutReadingMode;


    /**
     * Returns the geometric mean of xdpi and ydpi unless it is below half of densityDpi, in which
     * case densityDpi is used instead. For example, xdpi = ydpi = 160 with densityDpi 480 is 33
     * percent and returns 480, while 400 against 480 returns 400.
     */
    private int calcDPI(DisplayMetrics dmm)
    {
        int dpi = (int)Math.round(Math.sqrt(dmm.xdpi * dmm.ydpi));
        int dense = dmm.densityDpi;

        if (dpi < dense && ((float)dpi)/((float)dense)*100 < 50)
        {
            if (Log.D) Log.d("PBRD FRAME", "incorrect mathDPI: " + dpi + "; use densityDpi " + dense );
            return dense;
        }
        return dpi;
    }
    /**
     * Creates or reuses the book surface view that renders pages, sized sw by sh, or sized by
     * layout when either is 0. The constructor calls it with 0 or the cover size and
     * setupScreenSize calls it with the real size, so the surface may be replaced after the first
     * layout. A new surface triggers jdev.initScreens and reapplies the reading mode overlay.
     */
    private void setupBookSurface(int sw, int sh)
    {
        // "prf.display.opengl" and "prf.display.truecolor" are parsed with Boolean.valueOf, so a
        // missing value or anything other than "true" means false.
        boolean opengl      = Boolean.valueOf(jdev.getPropertyValue("prf.display.opengl"));
        boolean main_thread = jdev.getPropertyBool("prf.display.main_thread", false);
        boolean readMode = jdev.getPropertyBool("prf.display.reading_mode", false);
        boolean truecolor   = Boolean.valueOf(jdev.getPropertyValue("prf.display.truecolor"));
        // The DPI comes from the application's display metrics, passed through calcDPI's fallback.
        int dot_per_inch = calcDPI(GlobalUtils.getApplication().getResources().getDisplayMetrics());
        boolean cover_mode  = false;
        if (ReaderContext.useCoverDisplay == true)
        {
            cover_mode = true;
            // The cover display always gets a BookSurfaceView, so the type check must expect it.
            main_thread = true;
            opengl = false;
            truecolor = false;
            dot_per_inch = 217;
        }

        // display format of the surface: 4 for truecolor, 2 otherwise
        int format = truecolor ? 4 : 2;
        if(Log.I)Log.i("PBRD FRAME", "ReaderView: initializing for opengl=" +
                opengl + "; truecolor=" + truecolor + "; eInk cover="+ ReaderContext.useCoverDisplay);
        // A surface is rebuilt when none exists, when its display format differs, or when its
        // class does not match the chosen path: GL for opengl, BookSurfaceView for main_thread,
        // BookSurface565 otherwise.
        boolean need_to_create = book_surface == null
                || book_surface.getDisplayFormat() != format
                || (opengl && !(book_surface instanceof BookSurfaceGL))
                || (!opengl && main_thread && !(book_surface instanceof BookSurfaceView))
                || (!opengl && !main_thread && !(book_surface instanceof BookSurface565));
        // A surface of the right type is still rebuilt when its layout size differs from the
        // requested one, including 0 against a real size.
        if (!need_to_create)
        {

                FrameLayout.LayoutParams lp = (LayoutParams) ((View)this.book_surface).getLayoutParams();
                if (lp.width != sw || lp.height != sh)
                    need_to_create = true;

        }

        if (need_to_create)
        {
            // The old surface is paused and removed before the replacement is added at the same
            // index.
            if (book_surface != null)
            {
                book_surface.onPause();
                removeView((View)book_surface);
            }
            View view = null;
            BookSurface new_surface = null;
            // The cover display, or an unknown size, always gets BookSurfaceView. Only a sized,
            // non-cover surface can become GL; after that the main_thread flag picks
            // BookSurfaceView, and BookSurface565 is the last resort.
            if(ReaderContext.useCoverDisplay || sw == 0 || sh == 0)
            {
                BookSurfaceView nss = BookSurfaceView.create(this, format);
                view = nss;
                new_surface = nss;
            }
            else
            {
                if (opengl)
                {
                    BookSurfaceGL nss = BookSurfaceGL.create(this, format);
                    view = nss;
                    new_surface = nss;
                }
            }
            if (view == null && main_thread)
            {
                BookSurfaceView nss = BookSurfaceView.create(this, format);
                view = nss;
                new_surface = nss;
            }
            if (view == null)
            {
                BookSurface565 nss = BookSurface565.create(this, format);
                view = nss;
                new_surface = nss;
            }
            book_surface = new_surface;
            ((View)book_surface).setClickable(false);
            // A known size gets exact layout params and an immediate measure, so the surface has
            // its size before the next layout pass. Index 0 keeps it behind every overlay child.
            if (sw > 0 && sh > 0)
            {
                getLayoutParams();
                addView((View)book_surface, 0, new FrameLayout.LayoutParams(sw, sh));
                view.measure(View.MeasureSpec.makeMeasureSpec(sw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sh, View.MeasureSpec.EXACTLY));
            }
            else
            {
                addView((View)book_surface, 0);
            }
            // New surfaces start at render rate 0, 0; transitions raise it with setRenderFPS.
            book_surface.setRenderFPS(0, 0);
            if(Log.I)Log.i("PBRD FRAME", "ReaderView: initializing screens: screen size=" +
                sw + ":" + sh + "; memory class=" + MEMORY_AND_DISPLAY_CLASS + "; color depth=" +
                book_surface.getDisplayFormat() + "; is opengl=" + (book_surface instanceof BookSurfaceGL));
            // Native screens are initialized with the physical display size from getRealSize, not
            // the surface size, together with cover mode, DPI, memory class, format and the GL
            // flag.
            Point example = new Point();
            Display disp = ract.getWindowManager().getDefaultDisplay();
            disp.getRealSize(example);
            jdev.initScreens(cover_mode?1:0,dot_per_inch,example.x, example.y, MEMORY_AND_DISPLAY_CLASS, book_surface.getDisplayFormat(), book_surface instanceof BookSurfaceGL);
            // Reapplies the reading mode overlay after a surface change when the stored property
            // is on.
            if(readMode){
                turnOnDisplayReadingMode();
            }
        }
    }
    /**
     * Converts millimetres to pixels with the current display metrics, truncating toward zero.
     */
    public int mmToPixels(float mm)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    private void clearBackgroundDrawable() {
        setBackgroundDrawable(null);
    }

    /**
     * Crop editor and footnote readers use their own rects; the primary role and any other role
     * get full_scrn_rect.
     */
    Rect getRect(DisplayRole drole) {
        switch (drole) {
            case CROP_EDITOR: return crop_scrn_rect;
            case FOOTNOTE: return note_scrn_rect;
            default: return full_scrn_rect;
        }
    }

    /**
     * Scans jdev's views for the one that would own the primary slot. Any crop editor wins;
     * otherwise the first primary view in list order is used. Returns null when there is neither.
     */
    ReaderView searchPrimaryReader() {
        ScrView[] views = jdev.getAllScrViews();
        ScrView backup_view = null;
        for (ScrView view : views) {
            DisplayRole drole = view.smgr.drole;
            if (drole == DisplayRole.CROP_EDITOR || drole == DisplayRole.PRIMARY) {
                if (backup_view == null || (drole == DisplayRole.CROP_EDITOR && backup_view.smgr.drole != DisplayRole.CROP_EDITOR))
                    backup_view = view;
            }
        }
        return (ReaderView)backup_view;
    }

    /**
     * Reads the reader through the primary slot's state. It is therefore null until
     * initPrimaryTransit has installed a state, and it returns the crop editor while one owns the
     * slot.
     */
    public ReaderView getPrimaryReader() {
        ReaderViewState primary_vs = primary_view_slot.get();
        if(primary_vs != null) {
            return primary_vs.getScrMgr() != null ? (ReaderView) primary_vs.getScrMgr().reader : null;
        }
        return null;
    }

    /**
     * First view in jdev's list with the crop editor role, or null.
     */
    public ReaderView getCropEditor() {
        ScrView[] views = jdev.getAllScrViews();
        for (ScrView view : views) {
            if (view.smgr.drole == DisplayRole.CROP_EDITOR)
                return (ReaderView)view;
        }
        return null;
    }

    /**
     * First view in jdev's list with the footnote role, or null; initPopupTransit uses it to
     * decide the popup slot's owner.
     */
    public ReaderView getFootnoteReader() {
        ScrView[] views = jdev.getAllScrViews();
        for (ScrView view : views) {
            if (view.smgr.drole == DisplayRole.FOOTNOTE)
                return (ReaderView)view;
        }
        return null;
    }

    /**
     * The first view with an active search wins; delScrSearch clears the searches on all views.
     */
    public ScrSearch getScrSearch() {
        ScrView[] views = jdev.getAllScrViews();
        for (ScrView view : views) {
            ScrSearch srch = view.smgr.getScrSearch();
            if (srch != null)
                return srch;
        }
        return null;
    }

    public void delScrSearch() {
        ScrView[] views = jdev.getAllScrViews();
        for (ScrView view : views)
            view.smgr.setScrSearch(null);
    }

    /**
     * Idle when no touch has happened yet, or when onTouchIdle has marked the current gesture. The
     * transit code aligns scroll views only while this is true.
     */
    public boolean isGestureIdle() {
        GestureInfo gesture = this.gesture;
        return gesture == null || gesture.is_idle;
    }

    /**
     * Readers are hit-tested and sized through smgr.view_rect, so it must follow the role rect
     * after every resize.
     */
    private void assignLayoutParams(ReaderView reader) {
        Rect rect = getRect(reader.smgr.drole);
        reader.smgr.view_rect.set(rect);
    }

    /**
     * Maps the preference string to the detector's preferred feature; null or unknown strings give
     * NONE.
     */
    private void choosePrefereMode(String mode) {
        if ("gesturing".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.GESTURE);
        else if ("scaling".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.SCALE);
        else if ("scrolling".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.SCROLL);
        else if ("selecting".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.SELECT_TXT);
        else gesture_detector.setFeaturePrefeared(GestureDetector.Feature.NONE);
    }

    /**
     * Defaults of 3 and 0.5 apply while no primary reader exists.
     */
    public float getMaxScaleFactor() {
        ReaderView reader = getPrimaryReader();
        return reader == null ? 3.0f : reader.smgr.getMaxScaleFactor(null, true);
    }
    public float getMinScaleFactor() {
        ReaderView reader = getPrimaryReader();
        return reader == null ? 0.5f : reader.smgr.getMinScaleFactor(null, true);
    }

	/**
	 * Remembers a chosen spread for one section and screen. Both constructors reject null and
	 * AUTO, so every stored entry carries an explicit spread.
	 */
	class PrefSpread {
		final long sectno;
		final long screno;
		final ScrnSpread spread;

		PrefSpread(ScrManager.ScrnView scrnView) {
			this(scrnView.sectno, scrnView.screno, scrnView.getSpread());
		}

		PrefSpread(long sect, long scr, ScrnSpread spread) {
			this.sectno = sect;
			this.screno = scr;
			this.spread = spread;
			if (spread == null || spread == ScrnSpread.AUTO)
				throw new IllegalArgumentException();
		}

	}

    /**
     * Snapshot of one touch. serial is the detector's gesture serial and also serves as the
     * request id for resolveObjectAt, which lets notifyObjectAt attach the resolved link to the
     * right gesture.
     */
    static final class GestureInfo
    {
        final long serial;
        final int down_x;
        final int down_y;
        final long view_id;
        final ScrCoords coords;
        /**
         * Link found under the touch, filled in later by notifyObjectAt; onSingleTap and
         * onLongPress fall back to it.
         */
        ScrLink link;
        boolean is_idle;
        GestureInfo(long serial, int down_x, int down_y, long view_id, ScrCoords coords) {
            this.serial = serial;
            this.down_x = down_x;
            this.down_y = down_y;
            this.view_id = view_id;
            this.coords = coords;
        }
    }

	/**
	 * Linear search of the stored spreads. Returns AUTO when nothing is stored or the screen is
	 * not listed.
	 */
	public ScrnSpread getPreferredSpread(long sectno, long screno) {
		if (backPrefSpreads == null)
			return ScrnSpread.AUTO;
		for (PrefSpread ps : backPrefSpreads)
			if (ps.sectno == sectno && ps.screno == screno)
				return ps.spread;
		return ScrnSpread.AUTO;
	}
	
/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public float getCurrScaleFactor() {
		// Returns the scale shown to the user for the primary reader. That is the page scale for
		// paginated sections or the font size for reflowable ones, multiplied by the current
		// screen view's own scale. Returns NaN when there is no reader or no screen view.
		final ReaderView rv = getPrimaryReader();
		if (rv == null)
			return Float.NaN;
		final ScrManager smgr = rv.smgr;
		long sectno = rv.getDrawnSection();
		// The section under the screen centre replaces the last drawn one when it can be resolved.
		final ScrCoords coords = smgr.convertPageCoords(full_scrn_rect.centerX(), full_scrn_rect.centerY(), false);
		if (coords != null)
			sectno = coords.getSectNo();
		float scale;
		if (smgr.getLayoutForSection(sectno) == DisplayPagination.PAGINATED) {
			if (smgr.dmode == DisplayMode.SCROLL)
				scale = smgr.getScalePage();
			else
				scale = smgr.getPageScaleFactor(smgr.getCurrPos());
			// The negated test also catches NaN, so an unusable page scale counts as 1.
			if (!(scale > 0))
				scale = 1;
		} else {
			scale = smgr.getFontSize();
		}
		final ScrManager.ScrnView sv = smgr.getScrnView(smgr.getCurrPos());
		if (sv != null)
			return scale * sv.getScale();
		return Float.NaN;
	}

	/**
	 * Paginated sections use the page scale. Otherwise the display DPI is divided by a base DPI
	 * and multiplied by the dip scale property. At 320 dpi a PDF gets 320/72*0.6, about 2.67,
	 * while other formats get 320/320*0.6 = 0.6.
	 */
	public float getSvgScaleFactor(ScrManager smgr, ScrCoords coords) {
		if (smgr.getLayoutForSection(coords.getSectNo()) == DisplayPagination.PAGINATED)
			return smgr.getPageScaleFactor(coords);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final double dpi = Math.round(Math.sqrt(dm.xdpi * dm.ydpi));
		final String format = jdev.getPropertyValue("doc.format");
		// PDF engines measure in points (72 per inch)
		final double base_dpi;
		if (format.equals("pdfium") || format.equals("adobe-pdf"))
			base_dpi = 72.0;
		else
			base_dpi = 320.0;
		return (float) (dpi / base_dpi) * jdev.getPropertyFloat("prf.dip_dpi_scale", 0.6F);
	}
	
	/**
	 * Resets the detector's forced feature and disables double tap, which onTouchDown re-enables
	 * for each touch when a command exists. It then sets the gesture, scale, scroll and text
	 * selection features from the preferences of the reader's display mode. With no reader, or
	 * with a crop editor, all four are off.
	 */
	private void chooseGestureMode(ReaderView rv) {
		gesture_detector.setFeatureForced(GestureDetector.Feature.NONE, true);
		if (rv == null)
			rv = getPrimaryReader();
		gesture_detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
		if (rv == null || rv.smgr.drole == DisplayRole.CROP_EDITOR) {
			gesture_detector.setFeaturePrefeared(GestureDetector.Feature.NONE);
			gesture_detector.setFeature(GestureDetector.Feature.GESTURE, false);
			gesture_detector.setFeature(GestureDetector.Feature.SCALE, false);
			gesture_detector.setFeature(GestureDetector.Feature.SCROLL, false);
			gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT, false);
		} else {
			// DEFAULT only clears the preference. Scroll mode uses the "scrl" properties, page
			// mode the "page" properties unless it fits the whole page, and book mode the "scrn"
			// properties, where scrolling defaults to off.
			switch (rv.smgr.dmode) {
			case DEFAULT:
				gesture_detector.setFeaturePrefeared(GestureDetector.Feature.NONE);
				break;
			case SCROLL:
				gesture_detector.setFeature(GestureDetector.Feature.GESTURE,
						jdev.getPropertyBool("prf.gui.input.scrl.gesturing", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCALE,
						jdev.getPropertyBool("prf.gui.input.scrl.scaling", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCROLL,
						jdev.getPropertyBool("prf.gui.input.scrl.scrolling", true));
				gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT,
						jdev.getPropertyBool("prf.gui.input.scrl.selecting", true));
				choosePrefereMode(jdev.getPropertyValue("prf.gui.input.scrl.prefere"));
				break;
			case PAGE:
				if (rv.smgr.dscale != DisplayScale.FIT_PAGE) {
					gesture_detector.setFeature(GestureDetector.Feature.GESTURE,
                            jdev.getPropertyBool("prf.gui.input.page.gesturing", true));
					gesture_detector.setFeature(GestureDetector.Feature.SCALE,
                            jdev.getPropertyBool("prf.gui.input.page.scaling", true));
					gesture_detector.setFeature(GestureDetector.Feature.SCROLL,
                            jdev.getPropertyBool("prf.gui.input.page.scrolling", true));
					gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT,
                            jdev.getPropertyBool("prf.gui.input.page.selecting", true));
					choosePrefereMode(jdev.getPropertyValue("prf.gui.input.page.prefere"));
					break;
				}
				// a fit-to-page view is handled like a screen view
			case BOOK:
				gesture_detector.setFeature(GestureDetector.Feature.GESTURE,
                        jdev.getPropertyBool("prf.gui.input.scrn.gesturing", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCALE,
                        jdev.getPropertyBool("prf.gui.input.scrn.scaling", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCROLL,
                        jdev.getPropertyBool("prf.gui.input.scrn.scrolling", false));
				gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT,
                        jdev.getPropertyBool("prf.gui.input.scrn.selecting", true));
				choosePrefereMode(jdev.getPropertyValue("prf.gui.input.scrn.prefere"));
				break;
			}
		}
	}


	/**
	 * Fills in roles that force a layout. The crop editor always shows a fit page, footnotes
	 * scroll at fit width, and any mode other than PAGE, BOOK or SCROLL becomes BOOK at default
	 * scale. A page_scale of 0 leaves the scale choice to the reader.
	 */
	private void chooseDisplayMode(DisplayParams dp) {
		if (dp.displayRole == DisplayRole.CROP_EDITOR) {
			dp.displayMode = DisplayMode.PAGE;
			dp.displayScale = DisplayScale.FIT_PAGE;
			dp.page_scale = 0;
			return;
		} else if (dp.displayRole == DisplayRole.FOOTNOTE) {
			dp.displayMode = DisplayMode.SCROLL;
			dp.displayScale = DisplayScale.FIT_WIDTH;
			dp.page_scale = 0;
			return;
		}
        switch (dp.displayMode) {
            case PAGE:
            case BOOK:
            case SCROLL:
            break;
            default:
                dp.displayMode = DisplayMode.BOOK;
                dp.displayScale = DisplayScale.DEFAULT;
                dp.page_scale = 0;
        }
	}
	
	/**
	 * Builds a ReaderView from display parameters after completing them. The cover display forces
	 * BOOK mode, a DEFAULT mode is resolved, and a missing screen size comes from the role's rect.
	 * Returns null when the native manager was not created. Footnote readers also get an inflated
	 * frame with expand and close buttons, and primary readers rebind text to speech.
	 */
	public ReaderView createReaderView(DisplayParams dp) {
		if (Log.D) Log.d("PBRD FRAME", "createReaderView: " + dp);
		if (ReaderContext.useCoverDisplay)
			dp.displayMode = DisplayMode.BOOK;
		
		if (dp.displayMode == DisplayMode.DEFAULT)
			chooseDisplayMode(dp);
		if (dp.screen_width <= 0 || dp.screen_height <= 0) {
			Rect r = getRect(dp.displayRole);
			dp.screen_width = r.width();
			dp.screen_height = r.height();
		}
		// Book mode on a landscape or square area splits into two columns: a 2000x1200 area gets
		// 1000 px columns, while 1200x2000 keeps 1200.
		dp.column_width = dp.screen_width;
		if (dp.displayMode == DisplayMode.BOOK && dp.screen_width >= dp.screen_height)
			dp.column_width /= 2;

		ReaderView rv;
		// The view and its view_rect are both set while the jdev lock is held.
		synchronized (jdev) {
            rv = new ReaderView(this, ReaderContext.useCoverDisplay ? 1 : 0, dp);
			if (rv.smgr == null)
				return null;
			assignLayoutParams(rv);
		}
		// Footnotes keep the gesture setup of the primary reader.
		if (rv.smgr.drole != DisplayRole.FOOTNOTE)
			chooseGestureMode(rv);
		if (rv.smgr.drole == DisplayRole.FOOTNOTE) {
			final LayoutInflater inflater = ract.getLayoutInflater();
			final View view = inflater.inflate(R.layout.footnote_frame, this, false);
			// The footnote frame spans the full width, is two cells plus the bottom margin taller
			// than the note area, and is anchored to the bottom; setFootnoteRect resizes it later.
			final LayoutParams params = new LayoutParams(full_scrn_rect.width(),
					note_scrn_rect.height() + 2*ract.dmgr.CELL_SIZE + NOTE_MARGIN_BOTTOM, Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
			view.findViewById(R.id.frame_left).getLayoutParams().width = NOTE_MARGIN_LEFT;
			view.findViewById(R.id.frame_right).getLayoutParams().width = NOTE_MARGIN_RIGHT;
			view.findViewById(R.id.frame_bottom).getLayoutParams().height = NOTE_MARGIN_BOTTOM;
			// Expanding toggles the note between one third and two thirds of the reading area's
			// height.
			view.findViewById(R.id.btn_footnote_expand).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footnote_expanded = !footnote_expanded;
					setFootnoteRect();
					requestRepaint(false);
				}
			});
			// Closing releases the footnote reader's manager and removes its frame.
			// initPopupTransit then clears the popup slot, because no footnote reader is left.
			view.findViewById(R.id.btn_footnote_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ScrView sv = getFootnoteReader();
					if (sv != null)
						sv.smgr.release();
					ReaderFrame.this.removeView(view);
					requestRepaint(false);
				}
			});
			addView(view, params);
		}
		if (rv.smgr.drole == DisplayRole.PRIMARY) {
            if (jdev.getTTS() != null)
                jdev.getTTS().setScrManager(rv.smgr);
            // Runs only on the main thread. With a 3D animation type and no OpenGL display, an
            // "OFF" toast is shown once, and the static flag stops it repeating across
            // recreations. Whenever the flag is already set, the next pass shows "ON" instead and
            // clears the flag.
            if (ract.prf_gui_anim_type != null && ract.prf_gui_anim_type.contains("3d") && !ReaderContext.useCoverDisplay && Looper.myLooper() == Looper.getMainLooper()) {
                    if (!jdev.isDisplayOpenGL() && !ReaderActivity.reported_3d_animation_off) {
                        ract.dmgr.showToast("3D page animation is OFF: OpenGL required");
                        ReaderActivity.reported_3d_animation_off = true;
                    } else if (ReaderActivity.reported_3d_animation_off){
                        ract.dmgr.showToast("3D page animation is ON");
                        ReaderActivity.reported_3d_animation_off = false;
                    }
            }
        }
		// Handler message 9 is re-sent 50 ms after each new reader.
		ract.handler.resendMessageDelayed(9, null, 50L);

		return rv;
	}
	
	/**
	 * True when either slot holds a running transition; the zoom toggles refuse to start while
	 * this is true.
	 */
	public boolean hasPageTransions() {
		ReaderViewState vs = primary_view_slot.get();
		if (vs != null && vs.isTransition())
			return true;
		vs = popup_view_slot.get();
		return vs != null && vs.isTransition();
	}
	
	/**
	 * Stable only when a primary state exists and is stable, and any popup state is stable too.
	 */
	public boolean hasStableTransion() {
		ReaderViewState vs = popup_view_slot.get();
		if (vs != null && !vs.isStable())
			return false;
		vs = primary_view_slot.get();
		return vs != null && vs.isStable();
	}
	
	public boolean isScalingNow() {
		ReaderViewState vs = primary_view_slot.get();
		return vs instanceof AbstractScaleTransit && ((AbstractScaleTransit)vs).isScaling();
	}
	
    /**
     * Passes rate and interval to the surface. 60, 2 is used for zoom and alignment animations,
     * 200, 1 for autoscroll, and 0, 0 to stop.
     */
    public void setRenderFPS(int f, int interval) {
    	book_surface.setRenderFPS(f, interval);
	}
	
	/**
	 * Asks the surface to render and invalidates the frame. The immediate variant posts the
	 * invalidation, which works from any thread, while invalidate must run on the UI thread.
	 */
	public void requestRepaint(boolean immediately) {
        book_surface.requestRender();
        if(immediately)
            postInvalidateDelayed(0);
        else
            invalidate();
	}

	public void onReaderRemoved(){
		chooseGestureMode(null);
		requestRepaint(false);
    }

	/**
	 * Resumes rendering, reapplies the gesture features and rebuilds the status format, which
	 * re-registers the receiver that onPause unregistered.
	 */
	public void onResume() {
		book_surface.onResume();
		chooseGestureMode(null);
		requestRepaint(false);
        setupStatusFormat();
	}

	/**
	 * Saves the primary reader's state into document properties before pausing the surface and
	 * unregistering the status bar receiver.
	 */
	public void onPause() {
		final ScrView rv = getPrimaryReader();
		if (rv != null)
			rv.smgr.saveIntoDocProps();
        book_surface.onPause();
        if (sbar_receiver != null) {
            ract.unregisterReceiver(sbar_receiver);
            sbar_receiver = null;
        }
	}

	/**
	 * Dismisses the popups and clears both slots before resetting the native screen.
	 */
	public void onDestroy() {
		if (busy_window != null && busy_window.isShowing())
			busy_window.dismiss();
		dismissCtrlWindows();
		popup_view_slot.clear();
        primary_view_slot.clear();
        jdev.resetScreen();
 	}
	
	/**
	 * After a search update, shows the search-more dialog when any results exist. When the
	 * selection index is 0 it then jumps to the next result, or to the previous one when only
	 * backward results exist.
	 */
	public void searchUpdate() {
		final ScrSearch ss = getScrSearch();
		if (ss != null) {
			final int sel_range = ss.getSelectionIndex();
			final int slots_prev = ss.getForwardCount();
			final int slots_next = ss.getBackwardCount();
			if (slots_prev != 0 || slots_next != 0) {
				ract.dmgr.showSearchMoreDialog();
				if (sel_range == 0) {
					if (slots_prev > 0)
						ss.showNextSelection();
					else
						ss.showPrevSelection();
				}
				ract.dmgr.updateDialog("search_more_dialog");
			}
        }
	}
	
	/**
	 * Reports the result count once a search finishes. No results reopen the search dialog;
	 * otherwise the total is shown in a toast and searchUpdate moves to a hit.
	 */
	public void searchComplete() {
		final ScrSearch ss = getScrSearch();
		if (ss == null)
			return;
		final int slots_prev = ss.getForwardCount();
		final int slots_next = ss.getBackwardCount();
		
		if (slots_prev == 0 && slots_next == 0) {
			ract.dmgr.showToast(ract.getString(R.string.msg_search_nothing_found));
			ract.dmgr.showSearchDialog(null);
		} else {
			ract.dmgr.showToast(ract.getString(R.string.msg_search_found_n_entries, slots_prev + slots_next));
			searchUpdate();
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Exceptions thrown while laying out children are printed and swallowed, so one bad child does
     * not abort the frame's layout.
     */
    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
    	try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Keeps the system window insets (empty when null) for drawBook and consumes them by returning
     * true, so the children do not receive them.
     */
    @Override
    protected boolean fitSystemWindows(Rect rc) {
    	if (rc == null)
    		decoration_insets_r.setEmpty();
    	else
    		decoration_insets_r.set(rc);
    	requestRepaint(true);
    	return true;
    }
    
    /**
     * Records the new size and, unless the legacy status bar fix applies, recomputes all screen
     * rects through setupScreenSize.
     */
    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
    	super.onSizeChanged(w, h, ow, oh);
    	full_width = w;
    	full_height = h;
    	int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // With the legacy config flag on and a status bar not equal to 24 dp, a height change no
        // larger than the status bar is ignored. For example, a change from 2400 to 2320 with an
        // 80 px bar skips the relayout.
        if(configs.reader.legacy.getUseFullScreenFixForCropStatusBar())
        		if(statusBarHeight != Utils.convertDpToPixel(24) )
        				if(Math.abs(h - oh) <= statusBarHeight ) // If difference between old and new height is not more than status bar height - ignore
        					return;
        setupScreenSize();
    }

    /**
     * Recomputes every screen rect, the window offset and the book surface from the last known
     * size. When the primary reader's size no longer matches, it is recreated through handler
     * message 3. Call this after size, status bar or pinned panel changes, since createReaderView
     * reads the rects it sets.
     */
    public void setupScreenSize() {
    	int scr_width = full_width;
    	int scr_height = full_height;
    	if (ReaderContext.useCoverDisplay) {
    		scr_width = ReaderContext.coverDisplayWidth;
    		scr_height = ReaderContext.coverDisplayHeight;
    	}
    	// The surface keeps the full height; only the readers' area loses the pinned panel and the
    	// status bar.
    	final int surface_height = scr_height;
    	if (ract.isBookmarkPinned() || ract.isTranslationModePinned()) {
            int pinned = EditBookmark.getPinnedHeight(ract.dmgr);
    		scr_height -= pinned;
    	}
    	int y_top = 0;
    	// The status bar takes its height from the top or bottom of the reading area. At 2400 px
    	// with a 60 px bottom bar, full_scrn_rect spans 0..2340 and the bar's top is 2340; a top
    	// bar shifts the area down to 60..2400.
    	if (ract.prf_display_sbar_show) {
    		StatusFormat sf = sbar_format;
    		if (sf == null || sf.bottom != ract.prf_display_sbar_bottom)
    			sf = setupStatusFormat();
    		if (ract.prf_display_sbar_bottom) {
    			ract.prf_display_sbar_y_top = scr_height - sf.height;
    			scr_height -= sf.height;
    		} else {
    			ract.prf_display_sbar_y_top = 0;
    			scr_height -= sf.height;
    			y_top = sf.height;
    		}
    	}
    	full_scrn_rect.set(0, y_top, scr_width, y_top + scr_height);
    	setFootnoteRect();
    	// A width of 1080 with a 24 px MARGIN_MIDDLE gives dx 528 and a strip from 528 to 552.
    	int dx = (scr_width - MARGIN_MIDDLE) / 2;
    	bindings_rect_r.set(dx, y_top, scr_width - dx, y_top + scr_height);
    	// Crop margins are measured from the whole surface, so the crop editor ignores the status
    	// bar and pinned panel.
    	crop_scrn_rect.set(CROP_MARGIN_LEFT, CROP_MARGIN_TOP, scr_width - CROP_MARGIN_RIGHT, 
    			surface_height - CROP_MARGIN_BOTTOM);
    	
    	// The window position is refreshed here because control popups are placed in window
    	// coordinates.
    	int[] view_pos_on_screen = new int[]{ 0, 0 };
        getLocationInWindow(view_pos_on_screen);
        LEFT_ON_SCREEN = view_pos_on_screen[0];
        TOP_ON_SCREEN = view_pos_on_screen[1];

    	setupBookSurface(scr_width, surface_height);
    	final ScrView rv = getPrimaryReader();
    	// With no primary reader, an open document gets message 3 after 50 ms. A reader whose
    	// screen size differs from its role rect is released, and its slot cleared, before the
    	// same message is sent.
    	if (rv == null) {
            if (jdev.getDocument() != null && jdev.getDocument().isOpen())
                ract.handler.resendMessageDelayed(3, 0, 50L);
    	} else {
    		// force full redraw if screen rect has changed
    		final Rect rc = getRect(rv.smgr.drole);
    		if (rv.smgr.scrn_width != rc.width() || rv.smgr.scrn_height != rc.height()) {
    			primary_view_slot.clear();
    			rv.smgr.release();
                ract.handler.resendMessageDelayed(3, 0, 50L);
    		}
    	}
        // Test hooks are notified after all rects are final.
        TestsListener tl = JniWrapper.testsListener;
        if (tl != null)
            tl.notifyFrameChanged(this);
    }
    
    /**
     * Recomputes the footnote rect from full_scrn_rect and pushes it to the footnote frame views
     * and footnote readers. With a 2340 px reading area the note is 780 px high, or 1560 px when
     * expanded, ending NOTE_MARGIN_BOTTOM above the area's bottom.
     */
    private void setFootnoteRect() {
		final int height = full_scrn_rect.height();
		final int n = footnote_expanded ? height * 2 / 3 : height / 3 ; 
    	note_scrn_rect.set(NOTE_MARGIN_LEFT, full_scrn_rect.bottom - NOTE_MARGIN_BOTTOM - n, 
    			full_scrn_rect.width() - NOTE_MARGIN_RIGHT, full_scrn_rect.bottom - NOTE_MARGIN_BOTTOM);
    	// Each footnote frame child is resized to the note height plus two cells and the bottom
    	// margin.
    	int count = getChildCount();
    	for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
    		if (view.getId() == R.id.footnote_frame) {
    			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
    			lp.height = note_scrn_rect.height() + 2*ract.dmgr.CELL_SIZE + NOTE_MARGIN_BOTTOM;
    			view.requestLayout();
			}
    	}
		// Footnote readers get the new rect through assignLayoutParams.
		for (ScrView view : jdev.getAllScrViews()) {
			if (view.smgr.drole == DisplayRole.FOOTNOTE)
				assignLayoutParams((ReaderView)view);
		}
    }
    
    /**
     * Switches the primary reader to a fit mode. In scroll mode the reader is recreated outright
     * at the current location. In page and book modes a replacement reader is created and a
     * PageTransitZoom animates from the old page offset to the new one. Returns false when there
     * is no reader, a transition is running, the view has no size, FREE is requested in page or
     * book mode, or nothing would change.
     */
    public boolean zoomToFit(Zoom zoom) 
    {
        ReaderView pr_rd = getPrimaryReader();
        if (pr_rd==null || hasPageTransions()) return false;
        
        DisplayParams params = new DisplayParams();
        params.displayRole  = DisplayRole.PRIMARY;
        DisplayMode                          dmode = pr_rd.smgr.dmode;
        
        DisplayScale                         dscale = pr_rd.smgr.dscale;
        
        
        // BOOK uses book mode; every other fit uses page mode with the matching DisplayScale.
        if (zoom==Zoom.AUTO)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.DEFAULT;
        }
        else if (zoom==Zoom.ORIGINAL)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.ORIGINAL;
        }
        else if (zoom==Zoom.SCREEN)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.FIT_PAGE;
        }
        else if (zoom==Zoom.WIDTH)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.FIT_WIDTH;
        }
        else if (zoom==Zoom.HEIGHT)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.FIT_HEIGHT;
        }
        else if (zoom==Zoom.BOOK)
        {
            dmode = DisplayMode.BOOK;
            dscale = DisplayScale.DEFAULT;
        }
        
        params.displayMode  = dmode;
        params.displayScale = dscale;
        params.page_scale   = 1.0f;
        
        params.font_size    = pr_rd.smgr.getFontSize();
        // The location defaults to the stored last read position.
        params.init_location= jdev.getPropertyValue("doc.last_read_position");
        
        // In scroll mode, a fixed-layout screen under the screen centre is turned into a page
        // location. The visual form with horz=-0.5 is used when the screen number is above 0.
        if (pr_rd.smgr.dmode == DisplayMode.SCROLL) 
        {
        	ScrCoords cp = pr_rd.smgr.convertPageCoords(full_scrn_rect.centerX(), full_scrn_rect.centerY(), true);
            
            ScrManager.ScrnView scnv = pr_rd.smgr.getScrnView(cp);
            
            if (scnv!=null && scnv.fixed_layout) 
            {
                
                final int pno = new ScrPos(pr_rd.smgr, 0, -1f, cp.getSectNo(), cp.getScreNo(), 0, 0).resolvePage();
                if (pno>=0)
                {
                    if (cp.getScreNo()>0)
                        params.init_location = "pbr:/visual?page="+pno+"&horz=-0.5";
                    else
                        params.init_location = "pbr:/page?page="+pno;
                }
            }
            
            // The parameters are also saved into document properties. No replace_id is set, so the
            // new reader appears without an animation.
            params.saveIntoDocProps(jdev, true);
            createReaderView(params); // full recreate in scroll mode
            return true;
        }
        else 
        {
            
            // replace_id ties the new reader to the one it replaces, for the transition.
            params.replace_id = pr_rd.view_id;
            
            final ScrPos cp = pr_rd.smgr.getCurrPos();
            final ScrManager.ScrnView scrv = pr_rd.smgr.getScrnView(cp);
            if (scrv==null || scrv.getWidth()<=0 || scrv.getHeight()<=0) 
                return false;
            
            final float old_x = scrv.getOffsX();
            final float old_y = scrv.getOffsY();
            
            final float old_page_width  = scrv.getWidth();
            final float old_page_height = scrv.getHeight();
            
            // The scale is relative to the current screen view. For an 800x1200 view on a
            // 1080x2340 area, WIDTH gives 1.35, HEIGHT 1.95, SCREEN and BOOK the smaller value
            // 1.35, and AUTO the larger value 1.95.
            float scale = 1;
            ScrnSpread spread = ScrnSpread.AUTO;
            
            if (zoom == Zoom.BOOK) {
                scale = Math.min(full_scrn_rect.width()/old_page_width, full_scrn_rect.height()/old_page_height);
                spread = getPreferredSpread(scrv.sectno, scrv.screno);
            }
            else if (zoom == Zoom.ORIGINAL ) {
                scale = 1;
            }
            else if (zoom == Zoom.AUTO    ) {
                scale = Math.max(full_scrn_rect.width()/old_page_width, full_scrn_rect.height()/old_page_height);
            }
            else if (zoom == Zoom.SCREEN  ) {
                scale = Math.min(full_scrn_rect.width()/old_page_width, full_scrn_rect.height()/old_page_height);
            }
            else if (zoom == Zoom.WIDTH   ) {
                scale = full_scrn_rect.width()/old_page_width;
            }
            else if (zoom == Zoom.HEIGHT  ) {
                scale = full_scrn_rect.height()/old_page_height;
            }
            else return false;
            
            // The same mode with a scale within 1e-5 of 1 means nothing changes, so no reader is
            // created and baseZoom keeps its value.
            if (dmode == pr_rd.smgr.dmode && Math.abs(scale-1)<1e-5f) return false;
            baseZoom = zoom;
            
            final float new_page_width  = old_page_width*scale;
            final float new_page_height = old_page_height*scale;
            
            float new_x = 0;
            float new_y = 0;
            
            {
                final float width, height;
                width = full_scrn_rect.width();
                height = full_scrn_rect.height();
                
                // A left spread puts the page's right edge on the vertical centre line, and a
                // right spread starts the page there. Otherwise a page narrower than the area is
                // centred. Pages shorter than the area are centred vertically.
                if (spread==ScrnSpread.LEFT) {
                    new_x = width/2 - new_page_width;
                }
                else if (spread==ScrnSpread.RIGHT) {
                    new_x = width/2;
                }
                else if (new_page_width < width) 
                {
                    new_x = (width - new_page_width)/2;
                }
                
                if (new_page_height < height) 
                {
                    new_y = (height - new_page_height)/2;
                }
            }
            
            // The replacement reader must exist before the transition is queued, because the
            // transition targets its position.
            final ReaderView fg_rw = createReaderView(params);
            if (fg_rw == null) return false;
            
            final float fnew_x = new_x;
            final float fnew_y = new_y;
            final float fscale = scale;
            
            // The swap runs on the render thread, between drawBook frames rather than during one.
            // currZoom is updated only there.
            book_surface.queueEvent(new Runnable() 
            {
                public void run() 
                {
                    currZoom = baseZoom;
                    
                    PageTransitBase pt = new PageTransitZoom(pr_rd.smgr.getCurrPos(), true, old_x, old_y, fnew_x, fnew_y, fscale);
                    
                    ScrPos cp = pr_rd.smgr.getCurrPos();
                    pt.addPageTransit(fg_rw.smgr.makeScrPos(cp, 0));
                    
                    primary_view_slot.swap(pt);
                }
            });
            
            // Raises the render rate while the zoom animation plays.
            setRenderFPS(60, 2);
            
            return true;
        }
    }
    
    /**
     * Records the spread for the screen delta steps away from scrv, when that screen exists. An
     * explicit spread on the neighbour is copied; for an AUTO neighbour, calcSpread derives one
     * from scrv's own spread and position. Returns true only when an entry was added, which
     * callers use to try the ±2 step only after ±1 succeeded.
     */
    private boolean addPrefSpread(ArrayList<PrefSpread> list, ScrManager.ScrnView scrv, int delta)
    {
        final ScrnSpread scr_spread = scrv.getSpread();
        // Neighbours are recorded only around a screen with an explicit spread.
        if (scr_spread == ScrnSpread.AUTO)
            return false;

        ScrManager smgr = scrv.smgr();
        // The neighbour position is normalized first; one that does not resolve, such as a screen
        // past the last one, adds nothing.
        ScrPos pos = new ScrPos(smgr, 0, -1f, scrv.sectno, scrv.screno + delta, 0, 0);
        if (!smgr.normalizeScrPos(pos, false) || !pos.isResolved())
            return false;

        ScrManager.ScrnView spv = smgr.getScrnView(pos.getSectNo(), pos.getScreNo());
        if (spv == null)
            return false;
        
        if (spv.getSpread()==ScrnSpread.AUTO) 
        {
            ScrPos pos2 = new ScrPos(scrv.smgr(), 0, -1f, scrv.sectno, scrv.screno, 0, 0);
            if (!smgr.normalizeScrPos(pos2, false) || !pos2.isResolved())
                return false;
            ScrnSpread ideal_spread = smgr.calcSpread(scrv.getSpread(), pos2, delta);
            if (ideal_spread != null && ideal_spread != ScrnSpread.AUTO) {
                list.add(new PrefSpread(spv.sectno, spv.screno, ideal_spread));
                return true;
            }
        }
        else 
        {
            list.add(new PrefSpread(spv));
            return true;
        }
        
        return false;
    }
    
    /**
     * Double-tap zoom for the primary reader at cp, or at its current position. When the shown
     * zoom equals the base fit, it zooms into the column under the point, or to the page's
     * original size, by replacing the reader with one at a fixed page_scale. Otherwise it returns
     * to the base fit through zoomToFit. Only paginated sections are handled, and pv must be null
     * or the primary reader itself.
     */
    public boolean toggleAutoZoom(ReaderView pv, ScrCoords cp) {
        ReaderView pr_rd = getPrimaryReader();
        if (pr_rd==null || hasPageTransions()) return false;
        
        final ReaderView rv = pv != null ? pv : pr_rd;
        
        if (pr_rd!=rv) return false;
        
        final ScrCoords ccp = cp!=null ? cp : rv.smgr.getCurrPos();
        if (ccp == null) 
            return false;
        
        final DisplayPagination scr_layout = pr_rd.smgr.getLayoutForSection(ccp.getSectNo());
        if (scr_layout != DisplayPagination.PAGINATED) 
            return false;
        
        // The page to show after zooming comes from the position when it is a resolved ScrPos.
        // Otherwise the tap is resolved relative to the reader's view_rect. If both fail, the last
        // drawn page is kept.
        int last_drawn_vpage = ReaderContext.last_drawn_vpage;
        
        if (ccp instanceof ScrPos) 
        {
            ScrPos pos = (ScrPos) ccp;
            if (pos.isResolved()) {
                last_drawn_vpage = pos.getPageNo();
            }
        }
        else {
            ScrPos pos = new ScrPos(rv.smgr, 0, -1f, ccp.getSectNo(), ccp.getScreNo(), 
                    ccp.getXoffs()-rv.smgr.view_rect.left, ccp.getYoffs()-rv.smgr.view_rect.top
            );
            float lvpg = pos.resolvePage();
            if (lvpg >= 0) {
                last_drawn_vpage = (int) lvpg;
            }
        }
        
        final ScrManager.ScrnView scnv = pr_rd.smgr.getScrnView(ccp);
        if (scnv == null) 
            return false;
        
        // In book mode the current spread and up to two screens on either side are recorded, and
        // the base fit becomes BOOK, so zooming back restores the same spreads.
        if (pr_rd.smgr.dmode == DisplayMode.BOOK) 
        {
            baseZoom = currZoom = Zoom.BOOK;
            final ArrayList<PrefSpread> pref_spreads = new ArrayList<PrefSpread>();
            pref_spreads.add(new PrefSpread(scnv));
            
            if (addPrefSpread(pref_spreads, scnv,  1)) { addPrefSpread(pref_spreads, scnv,  2); }
            if (addPrefSpread(pref_spreads, scnv, -1)) { addPrefSpread(pref_spreads, scnv, -2); }
            
            this.backPrefSpreads = pref_spreads.toArray(new PrefSpread[pref_spreads.size()]);
        }
        else if (baseZoom != Zoom.BOOK)
        {
            this.backPrefSpreads = null;
        }
        
        // After a zoom-in, currZoom is FREE, so the next toggle falls through to
        // zoomToFit(baseZoom).
        if (baseZoom == currZoom && currZoom != Zoom.FREE) 
        {
            
            if (Log.I) Log.i("PBRD FRAME", "toggleAutoZoom: at %s", ccp);
            
            
            // The right column is chosen when the screen number is above 0, or, on a cut-in-two
            // landscape multi-column page, when the tap is right of the screen centre.
            boolean is_right_col = ccp.getScreNo() > 0;
            
            final boolean cut_in_two_landscape;
            if (pr_rd.smgr.is_multi_column && scnv.isLandscape()) 
            {
                cut_in_two_landscape  = jdev.getPropertyBool("doc.cut_in_two_enable", false);
                if (cut_in_two_landscape && ccp.getXoffs()>full_scrn_rect.centerX()) is_right_col = true;
            }
            else 
                cut_in_two_landscape = false;
            
            // A tap on the second screen while the current position is on screen 0 moves the
            // current position there without a redraw.
            if (ccp.getScreNo() > 0 && pr_rd.smgr.getCurrPos()!=null && pr_rd.smgr.getCurrPos().getScreNo()==0)
                pr_rd.smgr.setCurrentPos(pr_rd.smgr.makeScrPos(pr_rd.smgr.getCurrPos(), ccp.getScreNo()), false);
            
            final float old_x = scnv.getOffsX();
            final float old_y = scnv.getOffsY();
            
            final int px = ccp.getXoffs();
            final int py = ccp.getYoffs();
            
            // column under the touch point, unless zooming to the original page is forced
            RectF page_rect_external = null;
            // Unless zooming to the original page is forced, the first column rect that contains
            // the tap and has a positive width becomes the zoom target.
            if (!jdev.getPropertyBool("prf.display.zoom-orig", false)) 
            {
                RectF[] list = pr_rd.smgr.getColumnsRects(ccp.getSectNo(), ccp.getScreNo());
                if (list != null) {
                    for (int i = 0, size = list.length; i < size; ++i) {
                        final RectF lp_rect = list[i];
                        if (lp_rect.contains(px, py)) {
                            if (lp_rect.width()>0) {
                                page_rect_external = lp_rect;
                            }
                            break;
                        }
                    }
                }
            }

            float page_scale;
            float new_page_scale;
            float page_rect_new_logical_left;
            
            final float currentPageScale = pr_rd.smgr.getPageScaleFactor(ccp);
            final float origPageScale = pr_rd.smgr.getOrigScaleFactor(ccp);
            
            if (page_rect_external != null) 
            {
                final float pr_orig_width = page_rect_external.width();
                final float view_width = pr_rd.getScreenRect().width();
                
                String margin_amount = jdev.getPropertyValue("prf.css.page.margin_preset");
                float page_rect_margin_hor;
                // The horizontal margin is a share of the column width on each side: 0 for "none",
                // 10 percent for "large", 2 percent for anything else.
                if (margin_amount.equals("none"))
                    page_rect_margin_hor = 0;
                else 
                    page_rect_margin_hor = (margin_amount.equals("large") ? 0.1f : 0.02f) * pr_orig_width;
                
                // upscale that fits the column with its margins into the screen width
                page_scale = view_width / (pr_orig_width + 2*page_rect_margin_hor);
                
                // Example: a 400 px column with 2 percent margins (8 px) on a 1080 px view gives
                // page_scale 1080/416, about 2.6. The new reader's page scale is the current scale
                // times that, divided by the original scale.
                new_page_scale = currentPageScale*page_scale/origPageScale;
                
                page_rect_new_logical_left = page_rect_margin_hor;
            }
            else 
            {
                // Without a column the page goes to its original scale: page_scale is the ratio of
                // the original to the current scale, and the new reader uses scale 1.
                page_scale = origPageScale/currentPageScale;
                new_page_scale = 1;
                page_rect_new_logical_left = 0;
            }
            
            final float new_page_width  = scnv.getWidth()*page_scale;
            final float new_page_height = scnv.getHeight()*page_scale;
            
            float new_x = 0;
            float new_y = 0;
            
            // On a cut-in-two landscape page only half of the scaled width is shown.
            final float new_page_width2 = cut_in_two_landscape ? 0.5f*new_page_width : new_page_width;
            
            {
                final float width = pr_rd.getScreenRect().width();
                
                // Narrow pages are centred. A column target starts at its margin. Otherwise the
                // tap is centred horizontally and clamped so no blank shows on either side.
                if (new_page_width2 < width) 
                {
                    new_x = (width - new_page_width2)*0.5f;
                }
                else if (page_rect_external != null) 
                {
                    new_x = -(page_rect_external.left - page_rect_new_logical_left)*page_scale;
                }
                else 
                {
                    // Example: a scaled width of 2000 in a 1080 view, with the tap at 600 of 800,
                    // gives new_x = -0.75*2000+540 = -960. Since -960+2000 is under 1080, it is
                    // clamped to -920.
                    new_x = -((float)px/scnv.getWidth())*new_page_width2 + width*0.5f;
                    
                    if (new_x + new_page_width2 < width) {
                        new_x = width - new_page_width2;
                    }
                    
                    if (new_x > 0) new_x = 0;
                }
            }
            
            // Horizontal offset as a fraction of the shown width; for the right column it moves
            // 0.5 further from zero.
            float horzOffsFactor = new_x/new_page_width2;
            if (is_right_col) 
            {
                if (horzOffsFactor > 0) horzOffsFactor += 0.5f;
                else horzOffsFactor -= 0.5f;
            }
            
            {
                final float height = pr_rd.getScreenRect().height();
                
                if (new_page_height < height) 
                {
                    new_y = (height - new_page_height)*0.5f;
                }
                else if (page_rect_external!=null) 
                {
                    // With a column, the tap is first centred vertically. It is then snapped to
                    // the column top, placed one horizontal margin down, when the two positions
                    // differ by less than 0.6 of the scaled column width. Finally it is clamped
                    // like the horizontal case.
                    new_y = -((float)py/scnv.getHeight())*new_page_height + height*0.5f;
                    float new_y2 = -(page_rect_external.top - page_rect_new_logical_left)*page_scale;
                    
                    // snap to the column top when it is close enough
                    final float ALIGN_TOLERANCE = page_rect_external.width() * 0.6f * page_scale;
                    
                    if (Math.abs(new_y2 - new_y) < ALIGN_TOLERANCE) 
                        new_y = new_y2;
                    
                    if (new_y + new_page_height < height) {
                        new_y = height - new_page_height;
                    }
                    
                    if (new_y > 0) new_y = 0;
                }
                else 
                {
                    new_y = -((float)py/scnv.getHeight())*new_page_height + height*0.5f;
                    
                    if (new_y + new_page_height < height) {
                        new_y = height - new_page_height;
                    }
                    
                    if (new_y > 0) new_y = 0;
                }
            }
            
            final float fnew_x = new_x;
            final float fnew_y = new_y;
            final float fupscale = page_scale;
            
            // The vertical offset fraction goes into the location, so the new reader opens at the
            // same spot.
            float vertOffsFactor = fnew_y/new_page_height;
            
            // The right column is addressed as half a page past the page number.
            String location = !is_right_col 
                    ? "pbr:/visual?page=" + (last_drawn_vpage )+"&vert="+vertOffsFactor+"&horz="+horzOffsFactor 
                    : "pbr:/visual?page=" + (last_drawn_vpage +0.5f )+"&vert="+vertOffsFactor+"&horz="+horzOffsFactor;
            
            DisplayParams params = new DisplayParams();
            params.displayRole  = DisplayRole.PRIMARY;
            params.displayMode  = DisplayMode.PAGE;
            params.displayScale = DisplayScale.ORIGINAL;
            
            params.page_scale   = new_page_scale;
            params.font_size    = rv.smgr.getFontSize();
            
            params.init_location= location;
            params.replace_id   = rv.view_id;
            
            final ReaderView fg_rw = createReaderView(params);
            
            if (fg_rw == null)
                return false;
            
            // Old and new positions point at the same section; the new one uses screen 1 for the
            // right column.
            final ScrPos old_spos = new ScrPos(scnv.smgr(), 0, -1f, scnv.sectno, scnv.screno, 0, 0);
            
            final ScrPos new_spos = new ScrPos(fg_rw.smgr, 0, -1f, scnv.sectno, is_right_col ? 1 : 0, 0, 0);
            
            book_surface.queueEvent(new Runnable() 
            {
                public void run() 
                {
                    currZoom = Zoom.FREE;
                    
                    // The transition starts at the old offsets and scales by the inverse of the
                    // upscale, because the new reader already renders at the larger size.
                    PageTransitBase pt = new PageTransitZoom(old_spos, false, old_x, old_y, fnew_x, fnew_y, 1.0f/fupscale);
                    pt.addPageTransit(fg_rw.smgr.makeScrPos(new_spos, 0));
                    
                    primary_view_slot.swap(pt);
                }
            });
            
            setRenderFPS(60, 2);
            return true;
        }
        
        return zoomToFit(baseZoom);
    }
    
    /**
     * Zooms a book-mode spread screen scv to a page-mode view at the given scale, recording
     * spreads so the book view can be restored. Returns false unless the primary reader is in book
     * mode, scv belongs to it, cp is resolved and the section is paginated.
     */
    public boolean toggleBookZoom(ScrManager.ScrnView scv, ScrPos cp, float scale) {
        ReaderView pr_rd = getPrimaryReader();
    
        if (pr_rd==null || pr_rd.smgr.dmode != DisplayMode.BOOK || scv==null || pr_rd.smgr!=scv.smgr() || cp==null || !cp.isResolved())
            return false;
        final DisplayPagination scr_layout = pr_rd.smgr.getLayoutForSection(cp.getSectNo());
        if (scr_layout != DisplayPagination.PAGINATED) return false;
        
        ScrManager smgr = pr_rd.smgr;
        
        baseZoom = currZoom = Zoom.BOOK;
        final ArrayList<PrefSpread> pref_spreads = new ArrayList<PrefSpread>();
        
        pref_spreads.add(new PrefSpread(scv.sectno, 0, scv.getSpread()));
        
        // On a cut-in-two landscape multi-column page, the section's second screen gets the same
        // spread.
        if (scv.smgr().is_multi_column && scv.isLandscape() 
                && jdev.getPropertyBool("doc.cut_in_two_enable", false))
            pref_spreads.add(new PrefSpread(scv.sectno, 1, scv.getSpread()));
        
        if (addPrefSpread(pref_spreads, scv,  1)) { addPrefSpread(pref_spreads, scv,  2); }
        if (addPrefSpread(pref_spreads, scv, -1)) { addPrefSpread(pref_spreads, scv, -2); }
        
        this.backPrefSpreads = pref_spreads.toArray(new PrefSpread[pref_spreads.size()]);
        
        if (Log.I) Log.i("PBRD FRAME", "toggleBookZoom: at %s", cp);
        
        final ScrManager.ScrnView scnv = scv;
        final float old_x = scnv.getOffsX();
        final float old_y = scnv.getOffsY();
        
        final float old_view_width = pr_rd.getScreenRect().width();
        final float old_view_height = pr_rd.getScreenRect().height();
        float new_page_scaled_width = scnv.getWidth();
        float new_page_scaled_height = scnv.getHeight();
        // Transient screen views keep their size; all others are scaled.
        if (!scnv.isTransient()) {
            new_page_scaled_width *= scale;
            new_page_scaled_height *= scale;
        }
        
        float new_x = 0;
        float new_y = 0;
        
        {
            final float width;
            
            width  = old_view_width;
            
            // A page narrower than the view is centred; otherwise it is pinned at offset 0. The
            // same rule applies vertically.
            if (new_page_scaled_width < width) 
            {
                new_x = (width - new_page_scaled_width)*0.5f;
            }
            else 
            {
                new_x = 0;
                
                if (new_x + new_page_scaled_width < width) {
                    new_x = width - new_page_scaled_width;
                }
                
                if (new_x > 0) new_x = 0;
            }
         }
         
        {
             final float height;
             
             height = old_view_height;
             
             if (new_page_scaled_height < height) 
             {
                 new_y = (height - new_page_scaled_height)*0.5f;
             }
             else 
             {
                 new_y = 0;
                 
                 if (new_y + new_page_scaled_height < height) {
                     new_y = height - new_page_scaled_height;
                 }
                 
                 if (new_y > 0) new_y = 0;
             }
         }
         
         final int last_drawn_vpage = cp.getPageNo();
         // The new reader's page scale is the current scale times the requested scale, divided by
         // the original scale.
         final float new_page_scale = smgr.getPageScaleFactor(cp) * scale / smgr.getOrigScaleFactor(cp);
         
         String location = "pbr:/visual?page="+last_drawn_vpage+"";
         
         DisplayParams params = new DisplayParams();
         params.displayRole  = DisplayRole.PRIMARY;
         params.displayMode  = DisplayMode.PAGE;
         params.displayScale = DisplayScale.ORIGINAL;
         
         params.page_scale   = new_page_scale;
         params.font_size    = pr_rd.smgr.getFontSize();
         
         params.init_location= location;
         params.replace_id   = pr_rd.view_id;
         
         final ReaderView fg_rw = createReaderView(params);
         
         if (fg_rw == null)
             return false;
         
         final ScrPos old_spos = new ScrPos(scnv.smgr(), 0, -1f, scnv.sectno, scnv.screno, 0, 0);
         
        final float fnew_x = new_x;
        final float fnew_y = new_y;
        
        book_surface.queueEvent(new Runnable() 
        {
            public void run() 
            {
                currZoom = Zoom.FREE;

                
                // The transition scale is 1, so only the offset animates.
                PageTransitBase pt = new PageTransitZoom(
                    old_spos, false, old_x, old_y, 
                    fnew_x, fnew_y, 1.0f
                );
                
                pt.addPageTransit(fg_rw.smgr.makeScrPos(old_spos, 0));
                
                primary_view_slot.swap(pt);
            }
        });
        
        setRenderFPS(60, 2);
         
        return true;
    }
    
    /**
     * Fast selection applies when no drag controls exist and a stick-mode bookmark edit has edit
     * mode 1, 2, 3, 4 or 5.
     */
    private boolean canCreateFastSelection() 
    {
        if (ReaderContext.getDragControls() != null) 
            return false;

        final BookmarkEditInfo eit = ReaderContext.bookmarkEditInfo;
        
        if (eit == null) 
            return false;
        
        if (!eit.stick_mode) 
            return false;
        
        if (eit.edit_mode == 1) 
            return true;
        
        else if (eit.edit_mode == 3)
            return true;
        
        else if (eit.edit_mode == 4)
            return true;
        
        else if (eit.edit_mode == 5)
            return true;
        
        else if (eit.edit_mode == 2)
            return true;
        
        return false;
    }
    
    /**
     * Fast screenshot applies when no drag controls exist and the bookmark edit has mode 9, in
     * stick mode or not.
     */
    private boolean canCreateFastShot() 
    {
        final BookmarkEditInfo eit = ReaderContext.bookmarkEditInfo;
        
        return eit != null 
                && ReaderContext.getDragControls() == null 
                && eit.edit_mode == 9;
    }

    /**
     * Text selection controls can be grabbed only in reader mode, with no control already being
     * dragged, and while a context dialog or bookmark edit is active.
     */
    private boolean canStartTextSelection() {
        ReaderContext.DragControls drg_ctrl = ReaderContext.getDragControls();
        if (drg_ctrl != null && drg_ctrl.getCurrControl() != null)
            return false; // dragging one of selection controls
        if (ReaderContext.reader_mode != ReaderMode.READER)
            return false;
        if (ReaderContext.ctx_dlg)
            return true;
        if (ReaderContext.bookmarkEditInfo != null)
            return true;
        return false;
    }

    /**
     * Returns the control under (x, y). The first choice is the drawn control whose bounds contain
     * the point and whose bounds centre is nearest; stk 32 is skipped, and so are controls that
     * are neither drawn nor shown at a page end.
     */
    private ScrControl nearestScrControl(float x, float y) {
        ScrControl nearest_ctrl = null;
        float nearest_dist = Float.POSITIVE_INFINITY;
        for (ScrControl sctl : ReaderContext.getScrControls()) {
            if (sctl.stk == 32)
                continue;
            if (!sctl.bounds.contains(x, y))
                continue;
            if (sctl.not_drawn_at_all && !(sctl.not_drawn_show_page_begin || sctl.not_drawn_show_page_end))
                continue;
            float dx = sctl.bounds.centerX() - x;
            float dy = sctl.bounds.centerY() - y;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            if (nearest_ctrl == null) {
                nearest_ctrl = sctl;
                nearest_dist = dist;
            } else if (dist < nearest_dist) {
                nearest_ctrl = sctl;
                nearest_dist = dist;
            }
        }

        // If not found - try to grab a side of the screen control rectangle
        RectF scrsel = ReaderContext.scrn_ctrl_rect;
        // When nothing matched, the first stk 32 control is tested against
        // ReaderContext.scrn_ctrl_rect using a square of one cell around the tap. Example: with
        // CELL_SIZE 40, a tap at (100, 205), and a rect whose top is 200 and which runs from x 50
        // to 300, the square's y range 165..245 spans the top edge and its x range 60..140
        // overlaps it, so the control snaps to the tap.
        if (nearest_ctrl == null && scrsel != null) {
            for (ScrControl sctl : ReaderContext.getScrControls()) {
                if (sctl.stk != 32)
                    continue;
                float tap_cell = ract.dmgr.CELL_SIZE;

                float receptor_x = x - tap_cell;
                float receptor_y = y - tap_cell;
                float receptor_r = x + tap_cell;
                float receptor_b = y + tap_cell;

                if (receptor_y <= scrsel.top && receptor_b >= scrsel.top && receptor_x <= scrsel.right && receptor_r >= scrsel.left)
                    nearest_ctrl = sctl;
                if (receptor_y <= scrsel.bottom && receptor_b >= scrsel.bottom && receptor_x <= scrsel.right && receptor_r >= scrsel.left)
                    nearest_ctrl = sctl;

                if (receptor_y <= scrsel.bottom && receptor_b >= scrsel.top && receptor_x <= scrsel.left && receptor_r >= scrsel.left)
                    nearest_ctrl = sctl;
                if (receptor_y <= scrsel.bottom && receptor_b >= scrsel.top && receptor_x <= scrsel.right && receptor_r >= scrsel.right)
                    nearest_ctrl = sctl;

                // A hit rewrites the control's anchor and bounds to the tap square, so dragging
                // starts from the finger.
                if (nearest_ctrl != null) { // snap to rectangle side
                    nearest_ctrl.anchor.set(x, y);
                    nearest_ctrl.bounds.set(receptor_x, receptor_y, receptor_r, receptor_b);
                }
                break;
            }
        }

        return nearest_ctrl;
    }

    /**
     * Mouse-wheel scrolling for scroll-mode readers. Each wheel unit moves a twentieth of the
     * frame size, so -1 on a 2400 px high frame scrolls by -120 px. Other events go to the
     * superclass.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                final int x = Math.round(event.getX());
                final int y = Math.round(event.getY());
                final ReaderView rw = getReaderAtPos(x, y);
                if (rw != null && rw.smgr.dmode == DisplayMode.SCROLL) {
                    final ScrCoords coords = rw.smgr.convertPageCoords(x, y, true);
                    final int scrl_x = (int) (event.getAxisValue(MotionEvent.AXIS_HSCROLL) * full_width / 20f);
                    final int scrl_y = (int) (event.getAxisValue(MotionEvent.AXIS_VSCROLL) * full_height / 20f);
                    // The scroll runs on the render thread with the coordinates resolved when the
                    // event arrived.
                    book_surface.queueEvent(new Runnable() {
                        public void run() {
                            rw.scroll(scrl_x, scrl_y, coords);
                        }
                    });
                    return true;
                }
            }
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Routes each touch in a fixed order: overlay children first; then, on a touch down, selection
     * controls, fast screenshot and fast selection. A control being dragged gets all later events,
     * and whatever remains goes to the gesture detector. Exceptions are logged and the event still
     * counts as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            book_surface.eInkCanvas();

            // Only a touch down reports user activity and asks each StateFragment to check its
            // state.
            boolean bcast_user_act = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN;
            if (bcast_user_act) {
                ract.notifyUserActivity();
                List<Fragment> frags = ract.getSupportFragmentManager().getFragments();
                if (frags != null) {
                    for (Fragment f : frags) {
                        if (f instanceof StateFragment) {
                            ((StateFragment) f).checkState();
                        }
                    }
                }
            }

            // If any control from dialogs interacts with us - then first dispatch to them
            boolean text_touch = false;
            // Children other than the book surface, such as footnote frames, get the event first;
            // if one consumes it, the frame does nothing more.
            for (int i = getChildCount() - 1; i >= 0; --i) {
                View v = getChildAt(i);
                if (v != null && v != book_surface) {
                    text_touch = true;
                    break;
                }
            }
            if (text_touch && super.dispatchTouchEvent(event))
                return true;

            // Text selection or editing controls
            if (bcast_user_act && canStartTextSelection()) {
                // Grabbing a selection control keeps text selection on and closes dialogs that
                // cover the text.
                ScrControl sctrl = nearestScrControl(event.getX(), event.getY());
                if (sctrl != null && onCtrlTouchEvent(sctrl, event)) {
                    ract.keepOnTextSelection();
                    ract.dmgr.closeAllToShowText();
                    return true;
                }
            }

            // Fast screenshot selection
            if (bcast_user_act && canCreateFastShot()) {
                // The tap becomes a screenshot selection. The detector sees the down event and
                // then has its features forced off, so the rest of the gesture does nothing else.
                final int x = Math.round(event.getX());
                final int y = Math.round(event.getY());
                final ReaderView rw = getReaderAtPos(x, y);
                final ScrCoords coords = rw.smgr.convertPageCoords(x, y, false);
                if (coords != null) {
                    ract.toScreenshot(rw.smgr.makeScrSelection(coords), x, y, mmToPixels(3));
                    ReaderContext.ctx_dlg_ssel.is_deleted = true;
                    ract.dmgr.closeAllToShowText();
                    gesture_detector.onTouchEvent(event);
                    gesture_detector.setFeatureForced(GestureDetector.Feature.NONE, true);
                    book_surface.requestRender();
                }
                return true;
            }

            // Fast text selection
            if (bcast_user_act && canCreateFastSelection()) {
                final int x = Math.round(event.getX());
                final int y = Math.round(event.getY());
                final ReaderView rw = getReaderAtPos(x, y);
                final ScrCoords coords = rw.smgr.convertPageCoords(x, y, false);
                if (coords != null) {
                    // Text selection is forced before the detector sees the down event, so the
                    // following moves extend the new selection through onScrollStart and onScroll.
                    gesture_detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT, false);
                    ReaderContext.setSelection(rw.smgr.makeScrSelection(coords));
                    gesture_detector.onTouchEvent(event);
                    book_surface.requestRender();
                }
                return true;
            }

            // If not started or not triggered - try move existing selection control
            ReaderContext.DragControls drg_ctrl = ReaderContext.getDragControls();
            // While a control is being dragged, every event goes to it ahead of the detector.
            if (drg_ctrl != null && drg_ctrl.getCurrControl() != null) {
                onCtrlTouchEvent(drg_ctrl.getCurrControl(), event);
                return true;
            }

            // Lookup drag controls and long tap creation by nearest control
            if (bcast_user_act) {
                // A touch down near a control also cancels any pending long click.
                ScrControl sctrl = nearestScrControl(event.getX(), event.getY());
                if (sctrl != null) {
                    if (onCtrlTouchEvent(sctrl, event)) {
                        ract.dmgr.longClickCancel();
                    }
                }
            }

            // The detector gets every event not consumed above. While erasing, the e-ink canvas is
            // refreshed on moves as well.
            gesture_detector.onTouchEvent(event);
            if (!bcast_user_act && gesture_detector.isCurrentErasing()) {
                book_surface.eInkCanvas();
            }
            book_surface.requestRender();
            return true;
        } catch (Exception e) {
            Log.e("PBRD FRAME", e, "Error during touch event dispatching");
            return true;
        }
    }

    @Override
    public void onAddMovement(GestureDetector detector, GestureDetector.FingerTrack last) {
        if (!gesture_detector.isFeatureEnabled(GestureDetector.Feature.DRAWNOTE))
            return;
        book_surface.eInkCanvas();
    }

    /**
     * Drives a selection or crop control through one touch sequence. Down makes it current and
     * re-anchors the selection ends. Move drags it and re-selects text. Up or cancel commits crop
     * or screenshot rects, clears the current control and opens the dialog that follows. Other
     * actions only repaint. Always returns true.
     */
    private boolean onCtrlTouchEvent(ScrControl sctrl, MotionEvent event) {
        final ReaderContext.DragControls drg_ctrl = ReaderContext.getDragControls();
        final ScrManager smgr = ReaderContext.findScrManager(drg_ctrl.smgr_id);
        final ReaderMode rmod = ReaderContext.getMode();
        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            default:
                smgr.reader.requestRender();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finish editing of crop rectangle
                if (rmod == ReaderMode.CROP_EDITOR) {
                    // The crop rect arrives in sheet pixels and is stored as fractions, so left
                    // 100 on a 1000 px wide sheet becomes 0.1. It is divided in place before
                    // setCropRect; a zero-sized sheet leaves it unchanged.
                    final int cur_w = smgr.getSheetWidth();
                    final int cur_h = smgr.getSheetHeight();
                    // Convert pixels to 0..1 coordinates on sheet
                    if (cur_w > 0 && cur_h > 0) {
                        final RectF rc = ReaderContext.book_crop_rect;
                        rc.left /= cur_w;
                        rc.top /= cur_h;
                        rc.right /= cur_w;
                        rc.bottom /= cur_h;
                        ReaderContext.setCropRect(rc);
                    }
                } else if (rmod == ReaderMode.SHOT_EDITOR) {
                    ReaderContext.orig_shot_rect.set(ReaderContext.scrn_ctrl_rect);
                    ract.dmgr.showScreenshotEditor();
                }
                ReaderContext.setCurrControl(null, 0, 0, false);
                sctrl.updatePosition(smgr);

                if (rmod != ReaderMode.CROP_EDITOR && rmod != ReaderMode.SHOT_EDITOR) {
                    // After a selection drag, the context dialog is shown again at its saved
                    // position. During a bookmark edit the dialog matching edit_mode opens
                    // instead, unless translation mode is pinned.
                    if (ReaderContext.ctx_dlg) {
                        for (ScrControl psc : drg_ctrl.sctrls)
                            psc.updatePosition(smgr);
                        ReaderContext.showSelectionControls(false);
                        ract.dmgr.showContextDialog(ReaderContext.ctx_dlg_x, ReaderContext.ctx_dlg_y);
                    } else if (ReaderContext.bookmarkEditInfo != null && !ract.isTranslationModePinned()) {
                        for (ScrControl psc : drg_ctrl.sctrls)
                            psc.updatePosition(smgr);
                        if (ReaderContext.bookmarkEditInfo.stick_mode) {
                            EditBookmark edit_dlg = (EditBookmark) ract.dmgr.getDialog("edit_bookmark_dialog");
                            if (edit_dlg != null)
                                edit_dlg.setupBookmark();
                        }

                        switch (ReaderContext.bookmarkEditInfo.edit_mode) {
                            case 1:
                                ract.dmgr.showEditBookmarkColorDialog();
                                break;
                            case 3:
                                ract.dmgr.showEditBookmarkNoteDialog();
                                break;
                            case 4:
                                ract.dmgr.showEditBookmarkIconDialog();
                                break;
                            case 5:
                                ract.dmgr.showEditBookmarkDrawDialog();
                                break;
                            case 6:
                                ract.dmgr.showEditBookmarkColorDialog();
                                break;
                            case 9:
                                ract.dmgr.showScreenshotEditor();
                                break;
                            default:
                                ract.dmgr.showEditBookmarkDialog();
                                break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // On touch down each drawn control's anchor is converted back to page coordinates:
                // stk 0 sets the selection start, and every other stk sets the end.
                ReaderContext.setCurrControl(sctrl, x, y, true);
                if (ReaderContext.ctx_dlg_ssel != null) {
                    for (ScrControl psc : ReaderContext.getScrControls()) {
                        if (psc.not_drawn_at_all)
                            continue;
                        PointF anchor = psc.anchor;
                        ScrCoords coords = smgr.convertPageCoords((int) anchor.x, (int) anchor.y, false);
                        if (coords != null) {
                            if (psc.stk == 0)
                                ReaderContext.ctx_dlg_ssel.setStartPos(coords);
                            else
                                ReaderContext.ctx_dlg_ssel.setEndPos(coords);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a move, only drawn controls, or ones being dragged, change the selection,
                // and they use the drag pointer rather than the raw finger position.
                ReaderContext.moveCurrControl(x, y);
                if (ReaderContext.ctx_dlg_ssel != null && (!sctrl.not_drawn_at_all || drg_ctrl.is_dragging)) {
                    ScrCoords coords = smgr.convertPageCoords(drg_ctrl.getDragPointerX(), drg_ctrl.getDragPointerY(), true);
                    if (coords != null) {
                        if (sctrl.stk == 0)
                            ReaderContext.ctx_dlg_ssel.setStartPos(coords);
                        else
                            ReaderContext.ctx_dlg_ssel.setEndPos(coords);
                        smgr.selectText(ReaderContext.ctx_dlg_ssel);
                    }
                }
                break;
        }
        smgr.reader.requestRender();
        return true;
    }

    /**
     * Maps a screen point and gesture name to a ReaderAreas command for the reader's mode, with
     * the point normalized to full_scrn_rect (x = 540 on a 1080 px area is 0.5). ctrl carries bit
     * 1 for a long press, and bits 2 and 4 for the gesture and backlight zone preferences. Returns
     * null without a reader.
     */
    Cmd getCommandAtPos(ReaderView rw, int x, int y, String gstr, boolean is_long) {
        int ctrl = is_long ? 1 : 0;
        if (areas == null || rw == null)
            return null;
        ReaderAreas.Mode zmode = null;
        // Book, page and scroll modes each select their own zone set, and a running autoscroll
        // selects another. DEFAULT leaves the mode null.
        switch (rw.smgr.dmode) {
            case BOOK:
                zmode = ReaderAreas.Mode.scrn;
                break;
            case PAGE:
                zmode = ReaderAreas.Mode.page;
                break;
            case SCROLL:
                zmode = ReaderAreas.Mode.scrl;
                if (isAutoScrolling(rw))
                    zmode = ReaderAreas.Mode.ascrl;
                break;
        }
        Rect screen_rect = full_scrn_rect;
        final float xr = (float) (x - screen_rect.left) / screen_rect.width();
        final float yr = (float) (y - screen_rect.top) / screen_rect.height();

        if (jdev.getPropertyBool("prf.display.gesture-scrn-zone", false))
            ctrl |= 2;
        if (jdev.getPropertyBool("prf.display.backlight-scrn-zone", false))
            ctrl |= 4;
        return areas.getCommandAtPos(xr, yr, zmode, gstr, ctrl);
    }

    /**
     * Hit-tests active readers from the end of jdev's list, so later views such as footnotes win
     * over the primary. Falls back to the primary reader, which may be null.
     */
    ReaderView getReaderAtPos(int x, int y) {
        // Search in visible views
        ScrView[] all_views = jdev.getAllScrViews();
        for (int i = all_views.length - 1; i >= 0; --i) {
            ReaderView rw = (ReaderView) all_views[i];
            if (!rw.isActive())
                continue;
            if (rw.smgr.view_rect.contains(x, y))
                return rw;
        }

        // Use reserved view instead of nearest
        return getPrimaryReader();
    }

    /**
     * The reader gets the command first; if it does not handle it, or there is no reader, the
     * activity runs it. Always reports the command as handled.
     */
    private boolean runAreasAction(ReaderView rw, Cmd cmd) {
        if (rw == null || !rw.onGotoAction(cmd)) {
            ract.onAction(rw, cmd);
        }
        return true;
    }

    /**
     * Releases every view whose manager is exiting, walking the list backwards.
     */
    public void purgeReaderViews() {
        ScrView[] all_views = jdev.getAllScrViews();
        for (int i = all_views.length - 1; i >= 0; --i) {
            ScrView rw = all_views[i];
            if (rw.smgr.isExitingNow()) {
                rw.smgr.release();
            }
        }
    }

    /**
     * Undoes one layer of transient state for the back key: editor modes, touchless mode,
     * autoscroll, non-primary readers, overlay children, drawers and dialogs. Returns whether
     * anything changed, so the caller can decide whether to leave. Audio documents always return
     * false.
     */
    public boolean onBackPressed() {
        boolean repaint = false;
        if (ReaderContext.getMode() != ReaderMode.READER) {
            ReaderContext.cleanScrContext();
            repaint = true;
        }

        if (gesture_detector.isFeatureEnabled(GestureDetector.Feature.TOUCHLESS)) {
            // Turn the touchscreen back on
            gesture_detector.setFeature(GestureDetector.Feature.TOUCHLESS, false);
            ract.dmgr.showToast(ract.getString(R.string.msg_touchscreen_on));
            ract.dmgr.closeDialog("touchless_mode_dialog");
            repaint = true;
        }

        // Autoscroll is stopped completely here, not paused.
        for (ScrView sc : jdev.getAllScrViews()) {
            if (isAutoScrolling(sc)) {
                repaint = true;
                stopAutoScrolling(sc, false);
            }
        }

        // Check not-primary readers. If not deleted already - release.
        ScrView[] all_views = jdev.getAllScrViews();
        // Non-primary readers such as footnotes are released while walking from the end of the
        // list.
        for (int i = all_views.length - 1; i >= 0; --i) {
            ScrView rw = all_views[i];
            if (rw.smgr.drole != DisplayRole.PRIMARY) {
                if (rw.isActive()) {
                    rw.smgr.release();
                    repaint = true;
                }
            }
        }

        // Remove extra views
        for (int i = getChildCount() - 1; i >= 0; --i) {
            // Every child except the book surface is removed, visible or not; only visible ones
            // count as a change.
            View v = getChildAt(i);
            if (v != null && v != book_surface) {
                if (v.getVisibility() == View.VISIBLE)
                    repaint = true;
                this.removeViewAt(i);
            }
        }

        // Close if not already. At least do nothing if already closed
        if (ract.stopAllDrawers())
            repaint = true;

        if (ract.dmgr.closeAllGotoBack())
            repaint = true;

        // The mime type is upper-cased with the root locale, so the "AUDIO" test does not depend
        // on the device language.
        String mimeType = ReaderContext.getJniWrapper().getPropertyValue("doc.mime-type").toUpperCase(Locale.ROOT);
        if (mimeType.contains("AUDIO"))
            repaint = false;
        if (repaint)
            requestRepaint(false);
        return repaint;
    }

    /**
     * Counts frames for printFPS and swallows any Throwable from drawing the children, so one bad
     * frame does not crash the activity.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        fps_draw_frames++;
        printFPS();

        try {
            super.dispatchDraw(canvas);
        } catch (Throwable t) {
            Log.e("PBRD FRAME", t, "Error during book draw");
        }
    }

    /**
     * Once more than 2 s have passed, logs both frame rates and starts a new window; 90 draws over
     * 3000 ms logs 30.0.
     */
    void printFPS() {
        long timestamp = AnimationUtils.currentAnimationTimeMillis();
        long delta = timestamp - fps_timestamp;
        if (delta > 2000) {
            if (Log.D) {
                double fps_draw = fps_draw_frames * 1000.0 / delta;
                double fps_surf = fps_surf_frames * 1000.0 / delta;
                Log.d("PBRD FRAME", "FPS: draw: %.1f; surf: %.1f", fps_draw, fps_surf);
            }
            fps_draw_frames = 0;
            fps_surf_frames = 0;
            fps_timestamp = timestamp;
        }
    }
	

	/**
	 * Keeps primary_view_slot in step with jdev's views before each frame. A running transition is
	 * left alone, and a state whose manager exited or lost its native side is dropped. The crop
	 * editor, or else the first primary view, becomes the owner, and a change of owner clears the
	 * slot. A resting page or scroll state may start an alignment animation, a DummyViewState is
	 * replaced once the reader can build a real state, and an empty slot gets the reader's base
	 * state.
	 */
	private void initPrimaryTransit() {
		ReaderViewState nrvs, orvs = primary_view_slot.get();
		if(orvs != null) {
			if(orvs.isTransition())
				return;
			ScrManager smgr = orvs.getScrMgr();
			if(smgr == null || smgr.isExitingNow() || !smgr.isNativeAlive()) {
				if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: clear: exited smgr");
				primary_view_slot.clear();
				orvs = null;
			}
		}
		// a crop editor view is preferred over the primary one
		ScrView nview = null;
		for(ScrView vw : jdev.getAllScrViews()) {
			if(vw.smgr.drole == DisplayRole.CROP_EDITOR || vw.smgr.drole == DisplayRole.PRIMARY)
				if(nview == null || vw.smgr.drole == DisplayRole.CROP_EDITOR && nview.smgr.drole != DisplayRole.CROP_EDITOR)
					nview = vw;
		}
		if(nview == null) {
			if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: clear: unexisted primary views");
			primary_view_slot.clear();
			chooseGestureMode(null);
			return;
		}
		if(orvs != null && nview != orvs.getScrMgr().reader) {
			if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: clear: changing primary views");
			primary_view_slot.clear();
			orvs = null;
		}
		if(orvs != null) {
			ScrManager smgr = orvs.getScrMgr();
			// A page state that needs aligning starts a PageAlignTransit and returns, so the
			// alignment draws in this frame.
			if(orvs instanceof PageNoTransit) {
				PageNoTransit pntr = (PageNoTransit)orvs;
				if(PageAlignTransit.needAligning(pntr)) {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: aligning PageNoTransit");
					new PageAlignTransit(pntr).start();
					setRenderFPS(60, 2);
					return;
				}
			}
			// Scroll alignment waits until the finger is lifted, so it does not fight a drag.
			if(orvs instanceof ScrollNoTransit && isGestureIdle()) {
				int align = ScrollTransit.needAligning(smgr);
				if(align != 0) {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: aligning ScrollNoTransit: " + ScrollTransit.needAligning(smgr));
					new ScrollTransit(orvs).scrollAlign(ract.ALIGN_VELOCITY, align);
					setRenderFPS(60, 2);
					return;
				}
			}
			if(orvs instanceof DummyViewState) {
				final ReaderView reader = (ReaderView)nview;
				nrvs = reader.makeBaseViewState();
				if(nrvs != null && !(nrvs instanceof DummyViewState)) {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: new rvs: %s", nrvs);
					primary_view_slot.swap(nrvs);
					chooseGestureMode(reader);
				} else {
					if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: still DummyViewState");
				}
			}
		} else {
			final ReaderView reader = (ReaderView)nview;
			nrvs = reader.makeBaseViewState();
			if(Log.V) Log.v("PBRD FRAME", "initPrimaryTransit: new rvs: %s", nrvs);
			primary_view_slot.swap(nrvs);
			chooseGestureMode(reader);
			// A newly installed crop editor state with drag controls or control windows sends
			// message 7 at once.
			if(nrvs instanceof EditCropTransit && (ReaderContext.getDragControls() != null || ctrl_windows != null)) {
				ract.handler.resendMessageDelayed(7, null, 0L);
			}
		}
	}

	/**
	 * Same procedure for the footnote slot. It clears the slot when there is no footnote reader,
	 * replaces the state when the footnote reader changes, aligns scroll states when idle and
	 * replaces dummy states. Page alignment is not applied here.
	 */
	private void initPopupTransit() {
		ReaderViewState nrvs, orvs = popup_view_slot.get();
		if(orvs != null) {
			if(orvs.isTransition())
				return;
			ScrManager smgr = orvs.getScrMgr();
			if(smgr == null || smgr.isExitingNow() || !smgr.isNativeAlive()) {
				if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: clear: exited smgr");
				popup_view_slot.clear();
				orvs = null;
			}
		}
		final ReaderView cview = getFootnoteReader();
		if(cview == null) {
			popup_view_slot.clear();
			return;
		}
		
		if(orvs != null && cview != orvs.getScrMgr().reader) {
			if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: clear: changing popup views");
			popup_view_slot.clear();
			orvs = null;
		}
		if(orvs == null) {
			nrvs = cview.makeBaseViewState();
			if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: new rvs: %s", nrvs);
			popup_view_slot.swap(nrvs);
			return;
		} else {
			ScrManager smgr = orvs.getScrMgr();
			if(orvs instanceof ScrollNoTransit && isGestureIdle()) {
				int align = ScrollTransit.needAligning(smgr);
				if(align != 0) {
					if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: aligning ScrollNoTransit: " + ScrollTransit.needAligning(smgr));
					new ScrollTransit(orvs).scrollAlign(ract.ALIGN_VELOCITY, align);
					setRenderFPS(60, 2);
					return;
				}
			}
			if(orvs instanceof DummyViewState) {
				nrvs = cview.makeBaseViewState();
				if(nrvs != null && !(nrvs instanceof DummyViewState)) {
					if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: new rvs: %s", nrvs);
					popup_view_slot.swap(nrvs);
				} else {
					if(Log.V) Log.v("PBRD FRAME", "initPopupTransit: still DummyViewState");
				}
			}
		}
	}

	/**
	 * Loads or frees surface data for each image of the manager, and releases the manager once it
	 * has finished exiting. It must run on the render thread, where surface data is handled; any
	 * other thread gets an IllegalStateException.
	 */
	private void processImages(ScrManager csmgr) {
		if(Thread.currentThread() != book_surface.getRenderThread())
			throw new IllegalStateException("Called not in rendering thread");
		ScrPos lpos = csmgr.getCurrPos();
		boolean exiting = csmgr.isExitPending();
		for(ScrImage img : csmgr.getAllScrImages()) {
			// For 3D page images only bit 1 of flags matters: when set, missing data is loaded;
			// when clear, the data is freed.
			if(img.is_3d_page) {
				if((img.flags & 1) != 0) {
					if(img.getSurfaceData() == null)
						book_surface.loadSurfaceData(img);
				} else {
					if(img.getSurfaceData() != null)
						book_surface.freeSurfaceData(img);
				}
			} else {
				// An image with no native side and bit 1 clear is freed and released. While the
				// manager is not exiting, images that need data get it, and others with bit 1
				// clear lose it.
				if(!img.isNativeAlive() && (img.flags & 1) == 0) {
					book_surface.freeSurfaceData(img);
					img.release();
				} else if(!exiting) {
					if(img.needSurfaceData()) {
						if(img.getSurfaceData() == null) {
							book_surface.loadSurfaceData(img);
						}
					} else if(img.getSurfaceData() != null && (img.flags & 1) == 0)
						book_surface.freeSurfaceData(img);
				} else if(lpos == null) {
					// An exiting manager with no current position frees and releases every image
					// that reaches this branch.
					book_surface.freeSurfaceData(img);
					img.release();
				} else if(csmgr.dmode == DisplayMode.PAGE) {
					// while exiting, keep only the images of the current screen that are still visible
					long lsect = lpos.getSectNo(), lscre = lpos.getScreNo();
					// An exiting page-mode manager keeps only images of the current screen whose
					// rect, mapped through the screen's model-view matrix, still overlaps the
					// reader's frame.
					if(img.secno != lsect || img.scrno != lscre) {
						book_surface.freeSurfaceData(img);
						img.release();
					} else {
						temp_frect.set(img.tx, img.ty, img.tx + img.tw, img.ty + img.th);
						ScrManager.ScrnView scv = csmgr.getScrnView(lpos);
						if(scv == null) {
							book_surface.freeSurfaceData(img);
							img.release();
						} else {
							scv.getMVMatrix().mapRect(temp_frect);
							if(!temp_frect.intersects(0, 0, csmgr.reader.getFrameWidth(), csmgr.reader.getFrameRect().height())) {
								book_surface.freeSurfaceData(img);
								img.release();
							}
						}
					}
				}
			}
		}
		// Once the exit is complete, images still alive natively are logged before the manager is
		// released.
		if(csmgr.isExitingNow()) {
			for(ScrImage img : csmgr.getAllScrImages()) {
				if(img.isNativeAlive()) if(Log.W) Log.w("PBRD DRAW", "Alive image %s in exited scr manager", img);
			}
			csmgr.release();
		}
	}

	/**
	 * Draws one frame through dwr. It prepares every view and advances and draws the primary and
	 * popup slots. It then records book spreads, draws rulers, drag controls, the status bar,
	 * editor strokes, page margins and the bookmark marker, swaps per-frame buffers and reports
	 * the drawn position. processImages throws on any thread but the render thread; like every
	 * other exception here, that is logged and ends the frame early.
	 */
	void drawBook(DrawWrapper dwr, int flags) {
		try {
		long time = AnimationUtils.currentAnimationTimeMillis();
		
		// Per-view preparation: exiting managers send message 2, elements and images are
		// refreshed, and every selection is marked not drawn with its draw rects zeroed. That mark
		// later hides selections this pass never reached.
		for (ScrView scrView : jdev.getAllScrViews()) {
			if (scrView.smgr.isExitingNow())
				ract.handler.sendEmptyMessage(2);
			scrView.smgr.updateScrElements();
			processImages(scrView.smgr);
			for (ScrSelection ssel : scrView.smgr.getAllSelections()) {
				ssel.tmp_not_drawn = true;
				if (ssel.drects != null)
					Arrays.fill(ssel.drects, 0);
			}
			// clear flag 8, it is set again for images drawn in this pass
			for (ScrImage img : scrView.smgr.getAllScrImages())
				img.flags &= ~8;
			// The current position is normalized, with alignment allowed only while the gesture is
			// idle.
			scrView.smgr.normalizeScrPos(scrView.smgr.getCurrPos(), isGestureIdle());
			if (scrView.smgr.drole == DisplayRole.CROP_EDITOR
					&& ReaderContext.book_crop_rect.isEmpty()) {
				ract.handler.resendMessageDelayed(9, null, 50L);
			}
		}
		if (show_autodetected_culumns)
			flags |= 0x20;

		BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
		if (bei != null && bei.edit_mode == 10) {
			flags |= 0x40;
		}
		// Flag 4 marks a cover page pass; on the cover display, states are drawn only during such
		// passes.
		boolean isCoverPage = (flags & 4) != 0;
		// Text selectors are marked not drawn before drawing; updateDragControls later copies
		// whatever mark remains into not_drawn_at_all.
		for (ScrControl sctrl : ReaderContext.getScrControls()) {
			if (sctrl.stk == 0 || sctrl.stk == 1) {
				sctrl.not_drawn_yet = true;
			}
		}
		int bgcl = ract.prf_color_background;
		// The background counts as dark when its red, green and blue sum to less than 381 out of
		// 765. 0x202020 sums to 96 and is dark; 0xF0F0F0 sums to 720 and is light.
		dwr.is_theme_dark = (bgcl & 0xff) + (bgcl >> 8 & 0xff) + (bgcl >> 16 & 0xff) < 381;
		int delay_time = 1;

		ReaderViewState dv;
		// nextTransit may swap a new state into the slot. The loop then reruns initPrimaryTransit
		// and advances the new state, so a finished transition hands over within the same frame.
		// delay_time comes from the primary state only.
		for (;;) {
			initPrimaryTransit();
			dv = primary_view_slot.get();
			if (dv == null)
				break;
			
			delay_time = dv.nextTransit(time, flags);
			if (dv == primary_view_slot.get())
				break;
		}

		boolean show_mark = false;
		if (dv != null) {
			dwr.resetBeforeDrawing();

			if (!ReaderContext.useCoverDisplay || isCoverPage) {
				
				dv.drawTransit(dwr, flags);
			}//if
		
			ScrManager smgr = dv.getScrMgr();
			// While a state is moving, only autoscroll updates the position, and overscrolling
			// stops it. A stable state updates the current position and the drawn page info on
			// every frame.
			if (!dv.isStable() || smgr == null) {
				if (smgr != null && dv instanceof ScrollTransit && ((ScrollTransit) dv).isAutoScroll()) {
					smgr.setCurrentPos();
					if (smgr.getCurrPos() != null)
						((ReaderView) smgr.reader).setDrawnPageInfo();
					if (((ReaderView) smgr.reader).isOverScrolled())
						dv.stopTransit();
				}
			} else {//if
				smgr.setCurrentPos();
				if (smgr.getCurrPos() != null)
					((ReaderView) smgr.reader).setDrawnPageInfo();
				// On the cover display, frames other than the cover page pass send message 20
				// after 17 ms for the manager with display id 1.
				if (ReaderContext.useCoverDisplay && !isCoverPage && smgr.display_id == 1)
					ract.handler.resendMessageDelayed(20, null, 17L);
				// In book mode, the spread of the first shown screen and of up to two neighbours
				// each way is remembered. Outside book mode the list is dropped unless the base
				// zoom is BOOK.
				if (smgr.dmode == DisplayMode.BOOK) {
					ArrayList<PrefSpread> pra = new ArrayList<PrefSpread>();
					ScrManager.ScrnView fst_scrv = null;
					if (dv instanceof PageNoTransit)
						fst_scrv = ((PageNoTransit) dv).getScrnView();
					else if (dv instanceof BookNoTransit)
						fst_scrv = ((BookNoTransit) dv).getFstScrnView();
					if (fst_scrv != null && fst_scrv.getSpread() != ScrnSpread.AUTO) {
						pra.add(new PrefSpread(fst_scrv));
						if (addPrefSpread(pra, fst_scrv, 1))
							addPrefSpread(pra, fst_scrv, 2);
						if (addPrefSpread(pra, fst_scrv, -1))
							addPrefSpread(pra, fst_scrv, -2);
						backPrefSpreads = pra.toArray(new PrefSpread[pra.size()]);
					}
				} else {
					if (baseZoom != Zoom.BOOK)
						backPrefSpreads = null;
				}
			}

			// A visible mark selection makes the bookmark icon appear in the corner later in this
			// frame.
			if (smgr != null) {
				for (ScrSelection ssel : smgr.getAllSelections()) {
					if (ssel.is_mark && ssel.is_visible) {
						show_mark = true;
					}
				}

				// vertical and horizontal ruler
				if (dv instanceof ScrollTransit)
					dv = ((ScrollTransit) dv).getWrapped();
				if (dv instanceof PageAlignTransit)
					dv = ((PageAlignTransit) dv).getWrapped();
				// Scroll and alignment wrappers are peeled off, so a page state underneath still
				// gets rulers.
				if (dv instanceof PageNoTransit) {
					int rcolor = dwr.is_theme_dark ? 0xFF606060 : 0xFFC0C0C0;
					ScrManager.ScrnView scrnView = ((PageNoTransit) dv).getScrnView();
					// Rulers show which part of an oversized page is visible. With a 1080 px area
					// and a 2160 px page at offset -540, s_x is 0.5 and the bar runs from 270 to
					// 810 along the bottom edge; the vertical ruler works the same way on the
					// right edge.
					if (scrnView != null && scrnView.getWidth() > full_scrn_rect.width()) {
						float s_x = full_scrn_rect.width() / (float)scrnView.getWidth();
						float hl_l =   - s_x * scrnView.getOffsX();
						float hl_w =  s_x * full_scrn_rect.width();
						temp_frect.set(full_scrn_rect.left + hl_l, full_scrn_rect.bottom - RULER_WIDTH, full_scrn_rect.left + hl_l + hl_w, full_scrn_rect.bottom);
						dwr.drawRect(temp_frect, rcolor);
					}
					if (scrnView != null && scrnView.getHeight() > full_scrn_rect.height()) {
						float s_y = full_scrn_rect.height() / (float)scrnView.getHeight();
						float vl_t =   - s_y * scrnView.getOffsY();
						float vl_h =  s_y * full_scrn_rect.height();
						temp_frect.set(full_scrn_rect.right - RULER_WIDTH, full_scrn_rect.top + vl_t, full_scrn_rect.right, full_scrn_rect.top + vl_t + vl_h);
						dwr.drawRect(temp_frect, rcolor);
					}
				}			
			}

			// Drag control flags are updated right after the primary state is drawn, so they
			// reflect this pass.
			updateDragControls(smgr, dwr);
		}

		ReaderViewState pv;
		// Same advance loop for the popup slot; its delay value is ignored.
		for (;;) {
			initPopupTransit();
			pv = popup_view_slot.get();
			if (pv == null)
				break;
			pv.nextTransit(time, flags); // popup delay ignored
			if (pv == popup_view_slot.get())
				break;
		}

		if (pv != null) {
			dwr.resetBeforeDrawing();

			// The footnote area is clipped and filled with the footnote background before the
			// popup state draws.
			ScrView sv = getFootnoteReader();
			int clip_id = -1;
			if (sv != null) {
				ScrManager smgr = sv.smgr;
				if (smgr.drole == DisplayRole.FOOTNOTE) {
					temp_frect.set(smgr.view_rect);
					clip_id = dwr.pushClipRect(temp_frect, false);
					dwr.drawRect(temp_frect, ract.getResources().getColor(R.color.color_footnote_background));
				}
			}//if
			try {
				if (!ReaderContext.useCoverDisplay || isCoverPage) {
					pv.drawTransit(dwr, flags);
				}

				if (pv.getScrMgr() != null) {
					ScrManager smgr = pv.getScrMgr();

					if (smgr.getCurrPos() != null)
						((ReaderView) smgr.reader).setDrawnPageInfo();

					if (ReaderContext.useCoverDisplay && !isCoverPage && smgr.display_id == 1)
						ract.handler.resendMessageDelayed(20, null, 17L);

					if (pv instanceof ScrollTransit && ((ReaderView) smgr.reader).isOverScrolled())
						pv.stopTransit();
				}
			} finally {
				// The clip is popped in a finally block, so the clip stack stays balanced even if
				// drawing throws.
				if (clip_id != -1)
					dwr.popClipRect(clip_id);
			}

			updateDragControls(pv.getScrMgr(), dwr);
		}

		// status & progress bar text
		ScrView primaryReader = getPrimaryReader();
		// Status bar data comes from the primary reader's current position; -1 means no page is
		// known.
		ScrManager smgr = primaryReader != null ? primaryReader.smgr : null;
		int last_drawn_vpage = -1;
		ScrPos curr_pos = null;
		if (smgr != null) {
			curr_pos = smgr.getCurrPos();
			if (curr_pos != null)
				last_drawn_vpage = curr_pos.getPageNo();
		}

		if (ract.prf_display_sbar_show) {
			StatusFormat fmt = sbar_format;
			if (fmt == null)
				fmt = setupStatusFormat();
			if (fmt == null)
				return;
			// Progress is clamped at 0, and values from 0.9999 up are shown as complete.
			float prg = jdev.getPropertyFloat("doc.read_progress", 0);
			if (prg < 0) prg = 0;
			if (prg >= 0.9999f) prg = 1;

			Document doc = ReaderContext.getDocument();
			// The left text is page of total with a percentage: page index 9 of 200 at progress
			// 0.05 gives "10/200(5%)". It is null without a document or page count.
			String ltxt = last_drawn_vpage >= 0 && doc != null && doc.getPageCount() > 0 ? String.format(Locale.ROOT, "%1$d/%2$d(%3$d%%)", last_drawn_vpage + 1, doc.getPageCount(), (int) (100 * prg)) : null;
			String ctxt = doc != null ? jdev.getPropertyValue("doc.book-title") : null;
			String rtxt;
			// The clock follows the system's 12 or 24 hour setting.
			if (DateFormat.is24HourFormat(ract)) {
				rtxt = String.format("%tR", System.currentTimeMillis());
			} else {
				rtxt = String.format("%1$tI:%1$tM%1$tp", System.currentTimeMillis());
			}

			// quantize progress
			prg = (int) (prg * 256) / 256.0f;
			// Progress is rounded down to steps of 1/256, so 0.5012 becomes 0.5 and tiny changes
			// do not force a repaint. The bitmap is redrawn only when it is missing or a shown
			// value changed; the last argument tells dwr whether the cached image is unchanged.
			if (bsbar == null || prg != fmt.progress
					|| !TextUtils.equals(ltxt, fmt.ltxt)
					|| !TextUtils.equals(ctxt, fmt.ctxt)
					|| !TextUtils.equals(rtxt, fmt.rtxt)) {
				fmt.progress = prg;
				fmt.ltxt = ltxt;
				fmt.ctxt = ctxt;
				fmt.rtxt = rtxt;
				drawStatusAndProgress(fmt);
				dwr.drawStatusAndProgress(bsbar, ract.prf_display_sbar_y_top, false);
			} else {
				dwr.drawStatusAndProgress(bsbar, ract.prf_display_sbar_y_top, true);
			}
		}

		// In the screenshot editor, every control is placed around the screen rect and the rect's
		// outline is drawn.
		if (ReaderContext.getMode() == ReaderMode.SHOT_EDITOR) {
			RectF scr_cleanrect = ReaderContext.scrn_ctrl_rect;
			ScrControl[] sctrl_arr = ReaderContext.getScrControls();
			for (ScrControl sc : sctrl_arr) {
				sc.updatePosition(scr_cleanrect, scr_cleanrect, ract.dmgr.CELL_SIZE);
			}
			dwr.drawCropStrokes(scr_cleanrect.left, scr_cleanrect.top, scr_cleanrect.right, scr_cleanrect.bottom, false);

		}

		// The margin preference is in thousandths of the width, so 50 on a 1080 px area gives a 54
		// px margin on every side. Book views without a FILL spread draw one box in each half.
		if (ract.isDrawingPageMargins()) {
			dv = primary_view_slot.get();
			if (dv != null && dv.getScrMgr() != null) {
				int marg_prc = ract.getDrawingPageMarginsPoints();
				if (dv instanceof BookNoTransit && (((BookNoTransit) dv).getFstScrnView() == null || ((BookNoTransit) dv).getFstScrnView().getSpread() != ScrnSpread.FILL)) {
					int w_half = full_scrn_rect.width() / 2;
					int mleft = Math.round(marg_prc * 0.001f * w_half);
					int mright = w_half - mleft;
					int mtop = full_scrn_rect.top + mleft;
					int mbottom = full_scrn_rect.bottom - mleft;
					dwr.drawCropStrokes(mleft, mtop, mright, mbottom, false);
					dwr.drawCropStrokes(mleft + w_half, mtop, mright + w_half, mbottom, false);
				} else {
					int mleft = Math.round(marg_prc * 0.001f * full_scrn_rect.width());
					int mright = full_scrn_rect.width() - mleft;
					int mtop = full_scrn_rect.top + mleft;
					int mbottom = full_scrn_rect.bottom - mleft;
					dwr.drawCropStrokes(mleft, mtop, mright, mbottom, false);
				}
			}
		}
		// After drawing, bit 8 (set for images drawn this pass) is copied into bit 4. Bit 4 keeps
		// this pass's record, while bit 8 is cleared again at the start of the next pass.
		for (ScrView scrv : jdev.getAllScrViews()) {
			for (ScrImage simg : scrv.smgr.getAllScrImages()) {
				if ((simg.flags & 8) != 0) {
					simg.flags |= 4;
				} else {
					simg.flags &= ~4;
				}
			}

			// Selections keep two rect buffers. The rects drawn this frame become frects, which
			// takeSelectionAt hit-tests, and the old buffer is reused for the next frame. A
			// selection that was not drawn at all becomes invisible.
			for (ScrSelection ssel : scrv.smgr.getAllSelections()) {
				float[] tmp_array = ssel.frects;
				ssel.frects = ssel.drects;
				ssel.drects = tmp_array;
				boolean vis = ssel.is_visible;
				if (ssel.tmp_not_drawn)
					ssel.is_visible = false;
				if (Log.V && ssel.is_visible != vis)
					Log.v("ssel vis", "ScrSel [%03d] is fully visible: %s (%s)", ssel.getIndex(), ssel.is_visible, ssel.tmp_not_drawn ? "not drawn" : "drawn");
			}
		}

		// The bookmark icon is drawn at the top right, using the icon bitmap's width when it can
		// be built.
		if (show_mark) {
			int iconSize = ract.dmgr.getIconSize();
			BookmarkIcon icBookmark = BookmarkIcon.BOOKMARK;
			BitmapDrawable bmp_icBookmark = icBookmark.makeDrawable(ract.getResources(), 0, 0);
			if(bmp_icBookmark != null ) {
				iconSize = bmp_icBookmark.getBitmap().getWidth();
			}
			dv = primary_view_slot.get();
			if (dv != null && dv.getScrMgr() != null) {
				dwr.drawBookmarkIcon(icBookmark, dv.getScrMgr().scrn_width - iconSize, 0, null);
			}
		}

		ScrTTS tts_obj = jdev.getTTS();
		if (tts_obj != null) {
			tts_obj.updateScrSelection();
		}
		// When delay_time has bit 1 or bit 8 set, another frame is scheduled in 167 ms and, except
		// on the cover display, the busy image is drawn.
		if ((delay_time & 9) != 0) {
			book_surface.requestRenderIn(167L, true);
			if (!ReaderContext.useCoverDisplay)
				dwr.drawBusyImage("Preparing document view", full_scrn_rect.width(), full_scrn_rect.height());
		}
		// The gesture trail is drawn on the e-ink canvas and keeps frames coming while it
		// animates. Message 7 is sent while controls exist, and an open video keeps its window in
		// step with the page.
		if (!ReaderContext.useCoverDisplay) {
			//GESTURE
			GestureDetector gdetector = gesture_detector;
			book_surface.eInkCanvas();
			if (gdetector.drawGesture(dwr, false))
				book_surface.requestRender();
			if (ReaderContext.getDragControls() != null || ctrl_windows != null) {
				ract.handler.resendMessageDelayed(7, null, 0L);
			}

			if (ract.dmgr.getMediaControlDialog() != null
					&& ract.dmgr.getMediaControlDialog().getCurrentMedia() != null
					&& ract.dmgr.getMediaControlDialog().getCurrentMedia().isVideo()) {
				ract.dmgr.getMediaControlDialog().updateVideoWindow();
			}

		}

		// In fullscreen with focusable dialogs open, the system bar insets are painted black, so
		// page content does not show there.
		if (ract.isFullscreenMode() && ract.dmgr.hasFocusableDialogs()) {
			if (decoration_insets_r.top > 0) {
				temp_frect.set(0, 0, full_scrn_rect.right, decoration_insets_r.top);
				dwr.drawRect(temp_frect, 0xFF000000);
			}
			if (decoration_insets_r.bottom > 0) {
				temp_frect.set(0, full_scrn_rect.bottom - decoration_insets_r.bottom, full_scrn_rect.right, full_scrn_rect.bottom);
				dwr.drawRect(temp_frect, 0xFF000000);
			}
		}
		// An ordinary pass (flags 0) with a known position broadcasts the drawn section and
		// screen.
		if (curr_pos != null && flags == 0) {
			ReaderContext.events.send(new ReaderContextEvents.BroadCastDisplayRefresh.BookDrawingFinished(curr_pos.getSectNo(), curr_pos.getScreNo()));
		}
		// A change of the shown page updates ReaderContext and sends message 9 after 200 ms.
		if (ReaderContext.last_drawn_vpage != last_drawn_vpage) {
			ReaderContext.last_drawn_vpage = last_drawn_vpage;
			ract.handler.resendMessageDelayed(9, null, 200L);
		}
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "drawBook");
		}
	}

	/**
	 * Dismisses every control popup and drops the array, so drawControls rebuilds it next time.
	 */
	private void dismissCtrlWindows() {
		PopupWindow[] windows = ctrl_windows;
		if (windows != null) {
			for (PopupWindow window : windows) {
				if (window != null)
					window.dismiss();
			}
			ctrl_windows = null;
		}
	}

	/** Marks drag controls that are outside the drawn pages, so they are shown at page begin or end */
	private void updateDragControls(ScrManager smgr, DrawWrapper dwr) {
		if (smgr == null)
			return;
		ReaderContext.DragControls dctrls = ReaderContext.getDragControls();
		// Controls are updated only for the manager that owns them.
		if (dctrls == null || dctrls.smgr_id != smgr.smgr_id)
			return;
		ScrControl[] sctrls = dctrls.sctrls;
		if (sctrls == null)
			return;
		ScrControl begin_ctrl = null;
		ScrControl end_ctrl = null;
		for (ScrControl sctrl : sctrls) {
			if (sctrl.stk == 0) {
				// Each text selector not drawn this frame is marked off screen. If any pages were
				// drawn, its position relative to the first and last drawn section and screen
				// decides whether it is shown at the page end or at the page begin.
				boolean not_drawn = sctrl.not_drawn_at_all = sctrl.not_drawn_yet;
				sctrl.not_drawn_show_page_begin = false;
				sctrl.not_drawn_show_page_end = false;
				if (not_drawn && dwr.any_drawn_page) {
					if (sctrl.compareSectScrn(dwr.fst_drawn_sect, dwr.fst_drawn_scrn) > 0)
						sctrl.not_drawn_show_page_end = true;
					if (sctrl.compareSectScrn(dwr.lst_drawn_sect, dwr.lst_drawn_scrn) < 0)
						sctrl.not_drawn_show_page_begin = true;
				}
				begin_ctrl = sctrl;
			}
			if (sctrl.stk == 1) {
				boolean not_drawn = sctrl.not_drawn_at_all = sctrl.not_drawn_yet;
				sctrl.not_drawn_show_page_begin = false;
				sctrl.not_drawn_show_page_end = false;
				if (not_drawn && dwr.any_drawn_page) {
					if (sctrl.compareSectScrn(dwr.lst_drawn_sect, dwr.lst_drawn_scrn) < 0)
						sctrl.not_drawn_show_page_begin = true;
					if (sctrl.compareSectScrn(dwr.fst_drawn_sect, dwr.fst_drawn_scrn) > 0)
						sctrl.not_drawn_show_page_end = true;
				}
				end_ctrl = sctrl;
			}
		}
		// When both selectors point to the same corner, only one is shown there: the start drops
		// its begin mark and the end drops its end mark.
		if (begin_ctrl != null && end_ctrl != null) {
			if (begin_ctrl.not_drawn_show_page_begin && end_ctrl.not_drawn_show_page_begin)
				begin_ctrl.not_drawn_show_page_begin = false;
			if (begin_ctrl.not_drawn_show_page_end && end_ctrl.not_drawn_show_page_end)
				end_ctrl.not_drawn_show_page_end = false;
		}
	}

    /* Location of an object found for a request */
    static final class ScrLocInfo {
        /**
         * Request id, section and screen of the found object. scrLinkSerialized is the JSON form
         * that the ScrLink constructor parses.
         */
        long req_id, sect, scrn;
        String scrLinkSerialized;
        public ScrLocInfo(long req_id, long sect, long scrn, String scrLinkSerialized) {
            this.req_id = req_id;
            this.sect = sect;
            this.scrn = scrn;
            this.scrLinkSerialized = scrLinkSerialized;
        }
    }

    /**
     * Shows the drag controls as popup windows over the page. The windows are built once per
     * control set; each call then places each one at its control's anchor, hides selectors that
     * point off screen, and converts to window coordinates. With no controls, or no manager for
     * them, the windows are dismissed.
     */
    void drawControls() {
        ReaderContext.DragControls ctrls = ReaderContext.getDragControls();
        if (ctrls == null) {
            dismissCtrlWindows();
            return;
        }
        ScrManager smgr = ReaderContext.findScrManager(ctrls.smgr_id);
        if (smgr == null) {
            ReaderContext.showSelectionControls(false);
            dismissCtrlWindows();
            return;
        }
        /* Create popup windows if needed */
        if (ctrl_windows == null) {
            ctrl_matrix.reset();
            // One window per control, in the same order, so later index lookups match. Controls
            // with an stk outside the listed values get no window.
            ctrl_windows = new PopupWindow[ctrls.sctrls.length];
            for (int i = 0, dlen, stk; i < ctrls.sctrls.length; ++i) {
                ScrControl ctrl = ctrls.sctrls[i];
                ImageView view = new ImageView(ract);
                view.setScaleType(ImageView.ScaleType.CENTER);
                // Crop markers use a square window of CROP_SELECTOR_SIZE. Text selectors use a
                // TEXT_SELECTOR_WIDTH by TEXT_SELECTOR_HEIGHT window with matrix scaling, so they
                // can be mirrored.
                int stamp = dlen = CROP_SELECTOR_SIZE; // Default drawable size for crop selector
                int sdraw = 0;

                stk = ctrl.stk;
                String ndraw = null;
                switch (stk) {
                    case 0:
                    case 1:
                        sdraw = R.drawable.text_selector;
                        ndraw = "ifaceTextSelector";
                        dlen = TEXT_SELECTOR_WIDTH;
                        stamp = TEXT_SELECTOR_HEIGHT;
                        {
                          view.setScaleType(ImageView.ScaleType.MATRIX);
                          view.setImageMatrix(ctrl_matrix);
                        }
                        break;
                    case 6:
                    case 24:
                        sdraw = R.drawable.icon_crop_0;
                        ndraw = "ifaceCropSelector0";
                        break;
                    case 12:
                    case 18:
                        sdraw = R.drawable.icon_crop_1;
                        ndraw = "ifaceCropSelector1";
                        break;
                    case 4:
                    case 16:
                        sdraw = R.drawable.icon_crop_2;
                        ndraw = "ifaceCropSelector2";
                        break;
                    case 2:
                    case 8:
                        sdraw = R.drawable.icon_crop_3;
                        ndraw = "ifaceCropSelector3";
                        break;
                }
                if (sdraw != 0) {
                    PopupWindow window = new PopupWindow(this);
                    window.setClippingEnabled(false);
                    window.setFocusable(false);
                    // The windows take neither focus nor touches, so every touch still reaches
                    // this frame and nearestScrControl.
                    window.setTouchable(false);
                    // A themed drawable from the dialog manager is preferred, with the bundled
                    // resource as fallback.
                    Drawable dctrl = ract.dmgr.makeDrawable(ndraw, null);
                    if (dctrl == null) dctrl = getResources().getDrawable(sdraw);
                    view.setImageDrawable(dctrl);
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL));
                    window.setContentView(view);
                    window.setAnimationStyle(R.style.AppearAnimationStyle);

                    window.setWidth(dlen);
                    window.setHeight(stamp);

                    ctrl_windows[i] = window;
                }
            }
        }
        /* Reposition or move-hide inactive popup windows each time */
        for (int i = 0; i < ctrls.sctrls.length; ++i) {
            ScrControl ctrl = ctrls.sctrls[i];
            PopupWindow window = ctrl_windows[i];
            if (window == null)
                continue;

            int x = (int) ctrl.anchor.x, y = (int) ctrl.anchor.y;
            boolean show = true;
            // Crop markers are centred on their anchor.
            if (ctrl.stk > 1) {
                // crop marker
                x -= CROP_SELECTOR_SIZE / 2; y -= CROP_SELECTOR_SIZE/ 2;
            } else {
                // text selectors
                final int w = TEXT_SELECTOR_WIDTH, h = TEXT_SELECTOR_HEIGHT;
                // An off-screen selector is pinned to the bottom right corner when its page end is
                // shown, or to the top left when its page begin is shown, with a mirror mode that
                // points it inward. In scroll mode, or with neither mark, it is hidden.
                if (ctrl.not_drawn_at_all) // when offscreen
                    if (smgr.dmode != DisplayMode.SCROLL) {
                        if (ctrl.not_drawn_show_page_end) {
                            x = full_scrn_rect.width() - ract.dmgr.ICON_MARG;
                            y = full_scrn_rect.height() - ract.dmgr.ICON_MARG;
                            ctrl.anchor.set(x, y);
                            ctrl.bounds.set(x - w, y - h, x, y);
                            ctrl.flip_mode = 2;
                        } else if (ctrl.not_drawn_show_page_begin) {
                            x = ract.dmgr.ICON_MARG;
                            y = ract.dmgr.ICON_MARG;
                            ctrl.anchor.set(x, y);
                            ctrl.bounds.set(x, y, x + w, y + h);
                            ctrl.flip_mode = 1;
                        } else
                            show = false;
                    } else // select off-page in scroll mode, just hide windows
                        show = false;
                if (!show) {
                    if (window.isShowing()) window.dismiss();
                    continue;
                }
                {
                    // prepare and set content view
                    ImageView view = (ImageView) window.getContentView();
                    Drawable dctrl = view.getDrawable();
                    // The image is right-aligned in the window and then mirrored according to
                    // flip_mode. The window offset moves so the tip sits half a text line's height
                    // from the anchor.
                    ctrl_matrix.setTranslate(w - dctrl.getIntrinsicWidth(), 0);
                    switch (ctrl.flip_mode) {
                        case 1: // mirror horizontally, below the anchor
                            ctrl_matrix.postScale(-1,   1, w / 2, 0);
                            view.setImageMatrix(ctrl_matrix);
                            y += ctrl.position.height() / 2;
                            break;
                        case 2: // mirror vertically, left of and above the anchor
                            ctrl_matrix.postScale(   1, -1, 0,    h / 2);
                            view.setImageMatrix(ctrl_matrix);
                            x -= w; y -= h + ctrl.position.height() / 2;
                            break;
                        case 3: // mirror both ways, above the anchor
                            ctrl_matrix.postScale(-1,  -1, w / 2, h / 2);
                            view.setImageMatrix(ctrl_matrix);
                            x -= 0; y -= h + ctrl.position.height() / 2;
                            break;
                        case 0: // no mirroring, left of and below the anchor
                            view.setImageMatrix(ctrl_matrix);
                            x -= w; y += ctrl.position.height() / 2;
                            break;
                    }
                    // The control being dragged also follows the finger offset kept in
                    // DragControls.
                    if (ctrl == ctrls.getCurrControl()) { // shift current selector with a dragging offset 
                        x += ctrls.getDragOffsX();
                        y += ctrls.getDragOffsY();
                    }
                }
            }
            // Popup positions are in window coordinates, so the frame's position in its window is
            // added.
            x += LEFT_ON_SCREEN; y += TOP_ON_SCREEN;
            if (!window.isShowing())
                window.showAtLocation(this, 0, x, y);
            else
                window.update(x, y, -1, -1);
        }
    }

    /**
     * Starts watching when any task is busy at level 2 or above, checking again after 400 ms
     * through message 6. Ignored while a watch is already running.
     */
    public void busyStatusChanged() {
        if (!progress_started) {
            for (DisplayTask task : DisplayTask.VALUES) {
                if (task.busy_level >= 2) { // fg
                    progress_started = true;
                    progress_showing = false; progress_exiting = false;
                    progress_counter = 0;
                    if (Log.D) Log.d("PBRD FRAME", "busy: Fg cnt 0 watching...");
                    ract.handler.sendEmptyMessageDelayed(6, 400);
                    break;
                }
            }
        }
    }

    /**
     * Runs on each message 6 and decides whether the busy popup shows. The popup appears only when
     * level 2 work is still present on two consecutive checks (counter 1, then 2), so short jobs
     * never show it. Once shown, any busy level of 1 or more keeps it up. When all work ends, the
     * first check marks it as exiting and the next one dismisses it, about 400 ms later.
     */
    void drawBusyState() {
        int busy_level = 0, found_bf = 0;
        // found_bf ends at 2 when any task is at level 2 or higher, at 1 when only lower busy
        // levels exist, and at 0 when everything is idle.
        for (DisplayTask task : DisplayTask.VALUES) {
            if ((busy_level = task.busy_level) >= 1) {
                found_bf = 1;
                if (busy_level >= 2) {
                    found_bf = 2;
                    break;
                }
            }
        }
        String busy_info = "Il";
        if (found_bf == 2)
            busy_info = "Fg";
        else if (found_bf == 1)
            busy_info = "Bg";
        if (Log.D) Log.d("PBRD FRAME", "busy: %s cnt %d %s%s", busy_info, progress_counter,
                progress_showing ? "showing" : "", progress_exiting ? "exiting" : "");
        if (!progress_showing) { // window not yet shown
            if (found_bf >= 2) {
                if (++progress_counter < 2) { // wait a bit before showing it
                    ract.handler.sendEmptyMessageDelayed(6, 400);
                    return;
                }
            } else { // waited and gone 
                progress_started = false;
                progress_counter = 0;
                return;
            }
        }
        if (found_bf >= 1) {
            if (busy_window == null) {
                busy_window = new PopupWindow(this);
                // An empty bitmap background makes the popup itself transparent around the
                // progress view.
                busy_window.setBackgroundDrawable(new BitmapDrawable(ract.getResources(), (Bitmap)null));
                View view = ract.getLayoutInflater().inflate(R.layout.busy_layout, null);
                busy_window.setContentView(view);
                busy_window.setAnimationStyle(R.style.AppearAnimationStyle);
                busy_window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                busy_window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
            ProgressBar pb = (ProgressBar) busy_window.getContentView().findViewById(R.id.progress_busy);
            if (!busy_window.isShowing()) {
                busy_window.showAtLocation(this, Gravity.CENTER, 0, 0);
                progress_showing = true;
            }
            progress_exiting = false;
            ract.handler.sendEmptyMessageDelayed(6, 400);
        } else { // progress exit
            if (busy_window == null) {
                progress_started = false;
                progress_showing = false;
                return;
            }
            if (progress_exiting && busy_window.isShowing()) {
                progress_started = false;
                progress_showing = false;
                busy_window.dismiss();
            } else {
                ract.handler.sendEmptyMessageDelayed(6, 400);
                progress_exiting = true;
            }
        }
    }

    StatusFormat getStatusBarFormat() {
        return sbar_format;
    }

    /**
     * Paints the status bar into bsbar: background, progress frame and fill, the left page text,
     * the right clock with battery icon, and the centred title. The bitmap is the frame's width by
     * the format's height and is recreated only when those change.
     */
    void drawStatusAndProgress(final StatusFormat sbfmt) {

        if (psbar == null) {
            psbar = new Paint();
        }
        
        final int w = getWidth(), h =  sbfmt.height;
        if (bsbar == null) {
            bsbar = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else if (bsbar.getWidth() != w || bsbar.getHeight() != h) {
            bsbar = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas mcv = new Canvas(bsbar);
        Rect mrc = temp_irect;

        psbar.setTextSize(sbfmt.text_size);
        // Same dark test as in drawBook: a channel sum below 381. On dark backgrounds the progress
        // frame is dark gray and the fill light gray; light backgrounds swap them.
        final boolean dark_bg = ((sbfmt.background & 0xff)
                + ((sbfmt.background >> 8) & 0xff) + ((sbfmt.background >> 16) & 0xff)) < 381;
        psbar.setColor(sbfmt.background);
        psbar.setStyle(Paint.Style.FILL);
        mrc.set(0, 0, w, h);
        mcv.drawRect(mrc, psbar);

        psbar.setColor(dark_bg ? Color.DKGRAY : Color.LTGRAY);
        // draw progress rectangle contour
        if (sbfmt.bottom) {
            // With the bar at the bottom, the progress line runs along its top edge; with the bar
            // at the top, it runs along the bottom edge. Either way it is next to the page.
            mrc.set(sbfmt.pad_left, sbfmt.pad_top,
                    w - sbfmt.pad_right,
                    sbfmt.pad_top + sbfmt.progress_height);
        } else {
            mrc.set(sbfmt.pad_left, 
                    h - sbfmt.pad_bottom - sbfmt.progress_height,
                    w - sbfmt.pad_right,
                    h - sbfmt.pad_bottom);
        }
        mcv.drawRect(mrc, psbar);

        final int pbr = sbfmt.progress_border;
        // The fill is inset by the border, and progress above 1 is clamped. With a 1000 px inner
        // width and progress 0.25 the fill is 250 px wide, drawn from the right for right-to-left
        // books.
        mrc.inset(pbr, pbr);
        if (sbfmt.progress > 0) {
            if (sbfmt.progress > 1)
                sbfmt.progress = 1;
            psbar.setColor(dark_bg ? Color.LTGRAY : Color.DKGRAY);
            int pw = Math.round(mrc.width() * sbfmt.progress);
            if (jdev.getPropertyBool("doc.rtl-direction", false))
                mrc.left = mrc.right - pw;
            else
                mrc.right = mrc.left + pw;
            mcv.drawRect(mrc, psbar);
        }
        // draw texts
        psbar.setColor(sbfmt.text_color);

        int xl = sbfmt.pad_left, xr = sbfmt.pad_right, texty;
        // Text baseline: below the progress line for a bottom bar, above it for a top bar.
        if (sbfmt.bottom) {
            texty = h - sbfmt.pad_top;
        } else {
            texty = h - sbfmt.pad_text - sbfmt.progress_height - sbfmt.pad_bottom;
        }
        /* Left mark text */
        if (!TextUtils.isEmpty(sbfmt.ltxt)) {
            psbar.setTextAlign(Paint.Align.LEFT);
            psbar.setTypeface(sbfmt.ltf);
            // xl and xr grow by the measured width of the side texts plus 2 px, reserving space
            // the centre text must avoid.
            psbar.getTextBounds(sbfmt.ltxt, 0, sbfmt.ltxt.length(), mrc);
            xl += mrc.right + 2;
            mcv.drawText(sbfmt.ltxt, sbfmt.pad_left,
                    texty - psbar.descent(),
                    psbar);
        }
        /* Right mark text, include battery icon */
        if (!TextUtils.isEmpty(sbfmt.rtxt) &&  ReaderContext.getJniWrapper().getPropertyBool("prf.gui.immersive", false)) {
            psbar.setTextAlign(Paint.Align.RIGHT);
            psbar.setTypeface(sbfmt.rtf);
            psbar.getTextBounds(sbfmt.rtxt, 0, sbfmt.rtxt.length(), mrc);
            // The clock and battery icon are drawn only when the immersive preference is on.
            xr += mrc.right + 2;
            mcv.drawText(sbfmt.rtxt, w - sbfmt.pad_right,
                    texty - psbar.descent(),
                    psbar);
            // draw battery indicator, if available, to left of the rtext
            if (sbfmt.battery_icon != null) {
                int bdw = sbfmt.battery_icon.getIntrinsicWidth(),
                    bdh = sbfmt.battery_icon.getIntrinsicHeight();
                if (bdw > 0 && bdh > 0) {
                    // The icon is scaled to the text height, so a 24x48 icon with 36 px text
                    // becomes 18x36, placed left of the clock.
                    bdw = (int) (bdw * ((float) sbfmt.text_size / bdh));
                    bdh = sbfmt.text_size;
                    int starty = texty - (bdh + bdh) / 2, startx = w - xr - sbfmt.pad_text;
                    sbfmt.battery_icon.setBounds(startx - bdw, starty, startx, starty + bdh);
                    sbfmt.battery_icon.draw(mcv);
                    xr += bdw + sbfmt.pad_text + 2;
                }
            }
        }
        /* Center mark text */
        if (!TextUtils.isEmpty(sbfmt.ctxt)) {
            psbar.setTypeface(sbfmt.ctf);
            // The title is clipped to the space between the side texts. It is centred when it fits
            // within the width minus twice the larger side reservation; otherwise it is
            // left-aligned at xl and cut by the clip.
            mrc.set(xl, 0, w - xr, h);
            mcv.save(); mcv.clipRect(mrc);
            psbar.getTextBounds(sbfmt.ctxt, 0, sbfmt.ctxt.length(), mrc);
            int pad = Math.max(xl, xr);
            if (mrc.width() < w - 2 * pad) {
                psbar.setTextAlign(Paint.Align.CENTER);
                mcv.drawText(sbfmt.ctxt, w/2, (texty - psbar.descent()), psbar);
            } else {
                psbar.setTextAlign(Paint.Align.LEFT);
                mcv.drawText(sbfmt.ctxt, xl, texty - psbar.descent(), psbar);
            }
            mcv.restore();
        }
    }

    /* ========================= Events and backrefs processors section ========================= */

    /**
     * Event to notify our frame that object was found 
     */
    public void notifyObjectAt(ScrLocInfo locInfo) {
        if (Log.D) Log.d("PBRD FRAME", "notifyObjectAt: id=%dl json = %s", locInfo.req_id, locInfo.scrLinkSerialized);
        // Get scr link for media object
        ScrLink link = null;
        // While a gesture exists, a result whose request id is not negative never plays anything.
        // If its id matches the gesture's serial, it only attaches the parsed link to that
        // gesture.
        if (gesture != null && locInfo.req_id >= 0) {
            if (gesture.serial == locInfo.req_id) {
                try {
                    gesture.link = new ScrLink(locInfo.scrLinkSerialized);
                } catch (JSONException ex) {
                    // unparsable link is ignored
                }
            }
            return;
        }
        try {
            link = new ScrLink(locInfo.scrLinkSerialized);
        } catch (JSONException ex) {
            return;
        }
        // Only video and audio links are acted on.
        if (link.dlink != DisplayLink.VIDEO_URL && link.dlink != DisplayLink.AUDIO_URL)
            return;

        requestRepaint(true);

        // One pixel is added to the link's top-left corner so the hit test lands inside its area.
        int x = link.coords[0]+1, y = link.coords[1]+1;
        ScrView rw = getReaderAtPos(x, y);
        /* Play at once if found at the current position, otherwise keep it for the gesture */
        if (rw.smgr.getCurrPos() != null
            && locInfo.req_id == rw.smgr.getCurrPos().getRequestId())
            togglePlayMedia(new ScrMedia(rw.smgr, locInfo.sect, locInfo.scrn, link));
        else {
            // A result whose id does not match the current position's request is kept in a
            // placeholder gesture carrying the link, ready for a later tap; a match plays at once.
            gesture = new GestureInfo(locInfo.req_id, x, y, 0, null);
            gesture.link = link;
        }
    }

    /**
     * Called when all fingers are up. Ends drag commands, marks the gesture idle so alignment can
     * run, resumes autoscroll that the touch paused, ends an interactive page animation, and shows
     * a translation a long press asked for.
     */
    @Override
    public void onTouchIdle(GestureDetector det) {
        if (Log.V) Log.v("PBRD FRAME", "onTouchIdle");
        ract.stopDragCommand();
        if (gesture != null)
          gesture.is_idle = true;

        for (ScrView rw : jdev.getAllScrViews()) {
            ScrollTransit st = getScrollTransit(rw);
            if (st != null && st.isScrollPaused()) {
                resumeAutoScrolling(rw);
            }
        }
        if (ract.isFragmentStarted("page_animation_fragment")) {
            PageAnimationState pas = (PageAnimationState) ract.getFragment("page_animation_fragment");
            if (pas != null && pas.isInteractive())
                pas.stopInteraction(true);
        }
        if (isTranslateNeed) {
            isTranslateNeed = false;
            showTranslation();
        }
    }
	
	/**
	 * Opens a gesture: stores a new GestureInfo and asks the reader under the finger to resolve
	 * the object there, which notifyObjectAt answers later. Double tap is enabled only when the
	 * zone's "dbl" command is not NoOp. Automatic zoom also needs the primary reader under the
	 * finger, no transitions, and a paginated section.
	 */
	@Override
	public boolean onTouchDown(final GestureDetector det, final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onTouchDown: at %d : %d", x, y);
		try {
			ract.stopDragCommand();
			final ReaderView rw = getReaderAtPos(x, y);
			ScrCoords coo = null;
			if (rw != null) {
				coo = rw.smgr.convertPageCoords(x, y, true);
				gesture = new GestureInfo(det.getSerial(), x, y, rw.view_id, coo);
				rw.smgr.resolveObjectAt(gesture.serial, coo);
			} else {
				gesture = new GestureInfo(det.getSerial(), x, y, -1, null);
			}
			requestRepaint(false);
			final Cmd zcmd = getCommandAtPos(rw, x, y, "dbl", false);
			if (zcmd != null && zcmd != Cmd.NoOp && coo != null) {
				if (zcmd == Cmd.DzoomAuto) {
					final ScrView rw0 = getPrimaryReader();
					boolean b = rw0 != null && !hasPageTransions() && rw0 == rw &&
							rw0.smgr.getLayoutForSection(coo.getSectNo()) == DisplayPagination.PAGINATED;
					det.setFeature(Feature.DOUBLE_TAP, b);
				}
				else det.setFeature(Feature.DOUBLE_TAP, true);
			}
			else det.setFeature(Feature.DOUBLE_TAP, false);
			// Every reader updates its touch-down state. Any scroll transit is paused if it is an
			// autoscroll and stopped otherwise. Stopping a manual scroll also cancels the tap, so
			// the touch that halted it does not count as a tap.
			for (ScrView sv : jdev.getAllScrViews()) {
				((ReaderView)sv).updateOnDownState();
				ScrollTransit st = getScrollTransit(sv);
				if (st != null) {
					stopAutoScrolling(sv, true);
					if (!st.isAutoScroll()) 
						gesture_detector.cancelTap();
				}
			}
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onTouchDown");
		}
		return true;
	}
	
	/**
	 * Handles a tap on bookmarks. Outside a stick-mode edit, a bookmark icon under the tap opens
	 * the note dialog for it. Inside one, with the edit dialog visible, a highlight or icon under
	 * the tap becomes the dialog's bookmark. A miss resets the dialog to the current selection and
	 * is consumed only if the edit already held bookmarks.
	 */
	private boolean trySelectBookmark(ReaderView rp, int x, int y) {
		if (rp == null) {
			rp = getReaderAtPos(x, y);
			if (rp == null) return false;
		}
		BookmarkEditInfo be = ReaderContext.bookmarkEditInfo;
		if (be == null || !be.stick_mode) {
			final BookmarkItem itm = rp.smgr.takeBookmarkIconAt(x, y);
			if (itm == null) return false;
			ReaderContext.bookmarkEditInfo = be = new BookmarkEditInfo();
			be.bookmarks.add(itm);
			be.edit_mode = 8;
			be.toc_mode = false;
			ract.dmgr.showEditBookmarkNoteDialog();
			return true;
		}
		EditBookmark f = (EditBookmark)ract.dmgr.getDialog("edit_bookmark_dialog");
		if (f == null || !f.isVisible()) return false;
		BookmarkItem itm = rp.smgr.takeBookmarkAt(x, y);
		if (itm == null) itm = rp.smgr.takeBookmarkIconAt(x, y);
		if (itm == null) {
			boolean b = !be.bookmarks.isEmpty();
			f.setNewBookmark(null, ReaderContext.ctx_dlg_ssel);
			return b;
		}
		// A bookmark whose selection is not loaded is still consumed when a context selection
		// exists, and the dialog gets a null selection.
		final ScrSelection sel = rp.smgr.getScrSelection(itm.getSelectionKey());
		if (sel == null) {
			if (ReaderContext.ctx_dlg_ssel != null) {
				f.setNewBookmark(null, sel);
				return true;
			}
			return false;
		}
		f.setNewBookmark(itm, sel);
		return true;
	}
	
	@Override
	public void onShowPress(final GestureDetector det, final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onShowPress: at %d : %d", x, y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		try {
			requestRepaint(false);
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onShowPress");
		}
	}
	
	/**
	 * Returns the first selection of the reader whose drawn rects contain the point. frects holds
	 * four floats per rect; the third and fourth act as the right and bottom edges, and all edges
	 * are inclusive.
	 */
	private ScrSelection takeSelectionAt(final ReaderView rv, final int x, final int y) {
		if (rv == null) return null;
		
		for (ScrSelection sel : rv.smgr.getAllSelections()) {
			if (sel != null) {
				final float[] rcts = sel.frects;
				if (rcts != null && rcts.length != 0)
					for (int i = 0; i < rcts.length; i += 4) {
						float rx = rcts[i];
						float ry = rcts[i+1];
						float rw = rcts[i+2];
						float rh = rcts[i+3];
						if (!(x < rx) && !(x > rw) && !(y < ry) && !(y > rh)) return sel;
					}
			}
		}

		return null;
	}

	/**
	 * Handles a confirmed single tap in a fixed order. Editors ignore it, dialogs closed by the
	 * tap consume it, autoscroll is stopped, bookmarks are tried, a stick-mode auto bookmark edit
	 * is stopped, and drag controls are cleared. Then a link near the tap, or one stored by
	 * notifyObjectAt, opens the context dialog when the zone has a command for it; otherwise it
	 * plays media or follows a jump. Without a link, the zone's command runs.
	 */
	@Override
	public boolean onSingleTap(final GestureDetector det,
			final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onSingleTap: at %d : %d", x, y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		try {
			requestRepaint(false);
			
			{	final ReaderMode mode = ReaderContext.getMode();
				if (mode == ReaderMode.SHOT_EDITOR || mode == ReaderMode.CROP_EDITOR) return true;
			}
			if (ract.dmgr.onTapOutside()) return true;
			final ReaderView rw = getReaderAtPos(x, y);
			if (isAutoScrolling(rw)) {
				stopAutoScrolling(rw, false);
				return true;
			}
			if (trySelectBookmark(rw, x, y)) return true;
			final BookmarkEditInfo be = ReaderContext.bookmarkEditInfo;
			if (be != null && be.stick_mode && be.auto_id != 0) {
				ReaderContext.stopBookmarking();
				return true;
			}
			if (ReaderContext.getDragControls() != null)
			{
				ract.dmgr.onTapOutside();
				ReaderContext.cleanScrContext();
				return true;
			}
			
			ScrLink link = rw ==null ? null : rw.smgr.takeLinkAt(x, y, MAX_LINK_DIST);
			if (link == null && gesture != null) link = gesture.link;
			final ScrLink jlink = link == null ? null : link.getJumpLink();
			final ScrLink mlink = link == null ? null : link.getPlayLink();
			// With a link, the zone is queried with the long flag set, so zones can choose a
			// command for taps on links.
			final Cmd cmd = getCommandAtPos(rw, x, y, "tap", jlink != null || mlink != null);
			if ((jlink != null || mlink != null) && cmd != Cmd.NoOp && cmd != null) {
				ract.dmgr.closeAllToShowContextMenu();
				ReaderContext.cleanScrContext();
				
				final ScrSelection sel = takeSelectionAt(rw, x, y);
				ract.dmgr.showContextDialog(x, y);
				ract.toContextDialog(x, y, cmd.name(), rw.smgr, MAX_LINK_DIST, sel, link);
				return true;
			}
			if (mlink != null) {
				if (Log.D) Log.d("PBRD FRAME", "found media <%s>", mlink.uri);
				ScrCoords coo = rw.smgr.convertPageCoords(x, y, false);
				togglePlayMedia(
					new ScrMedia(rw.smgr, coo.getSectNo(), coo.getScreNo(), mlink)
				);
				return true;
			}
			else if (jlink != null)  {
				return rw.selectLinkAt(jlink.uri, jlink);
			}
			else if (cmd != null && cmd != Cmd.NoOp) {
				if (rw == null) ract.onAction(cmd);
				else if (cmd.group_res_id == R.string.cmdgroup_Navigate) {
					if (isAutoScrolling(rw)) return false;
				}
				else {
					ract.dmgr.onTapOutside();
					ReaderContext.cleanScrContext();
				}
				return runAreasAction(rw, cmd);
			}
			else return false;
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onSingleTap");
			return false;
		}
	}

	/**
	 * Double taps are ignored in editors and search dialogs. Automatic zoom toggles around the
	 * tap, other "dbl" commands run as area actions, and NoOp is not consumed.
	 */
	@Override
	public boolean onDoubleTap(final GestureDetector det,
			final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onDoubleTap: at %d : %d", x, y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		try {
			if (ract.dmgr.onTapOutside()) return true;
			if (ReaderContext.getMode() == ReaderMode.SHOT_EDITOR || ReaderContext.getMode() == ReaderMode.CROP_EDITOR) return true;
			if (ract.isFragmentStarted("search_dialog") ||
					ract.isFragmentStarted("search_more_dialog")) return true;
			requestRepaint(false);
			final ReaderView rw = getReaderAtPos(x, y);
			if (isAutoScrolling(rw)) {
				stopAutoScrolling(rw, false);
				return true;
			}
			final Cmd cmd = getCommandAtPos(rw, x, y, "dbl", false);
			if (cmd == Cmd.NoOp) return false;
			if (cmd == Cmd.DzoomAuto) {
				toggleAutoZoom(rw, rw.smgr.convertPageCoords(x, y, false));
				return true;
			}
			return runAreasAction(rw, cmd);
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onDoubleTap");
			return false;
		}
	}

	/**
	 * Decides what a drag becomes once it starts. Forced text selection starts or extends the
	 * selection, and drags from the system bar edges are released to the system. With the centre
	 * disk bar shown, a leftward drag opens the table of contents, and so does a left-edge drag in
	 * the top or bottom zone. Steep or flat drags may start backlight or autoscroll drag commands,
	 * and finally book or page mode may start an interactive page turn. Returns true when the
	 * frame takes the drag.
	 */
	@Override
	public boolean onScrollStart(final GestureDetector det, final int x, final int y,
			final int dx, final int dy) {
		if (Log.D) Log.d("PBRD FRAME", "onScrollStart: dx:dy=" + dx + ":" + dy + "; at " + x + ":" + y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		requestRepaint(false);
		final ReaderView rv = getReaderAtPos(x, y);
		if (det.getFeatureForced() == Feature.SELECT_TXT) {
			final ScrSelection sel = ReaderContext.ctx_dlg_ssel;
			if (rv == null && sel == null) return false;

			// An existing context selection is extended in its own manager; otherwise the touched
			// reader starts a new one.
			final ScrManager smgr = sel != null ? ReaderContext.findScrManager(sel.smgr_id) : rv.smgr;
			ScrCoords coo = smgr.convertPageCoords(x, y, false);
			if (coo == null) return false;
			ReaderContext.showSelectionControls(false);
			if (sel == null) {
				final ScrSelection csel = smgr.makeScrSelection(coo);
				if (csel != null) {
					ReaderContext.setSelection(csel);
					smgr.selectText(csel);
				}
			}
			else {
				sel.setEndPos(coo);
				smgr.selectText(sel);
			}
			ract.keepOnTextSelection();
            ract.dmgr.closeAllToShowText();
			return true;
		}
		{	
			// In fullscreen a downward drag from the top strip, and in immersive mode an upward
			// drag from the bottom strip, clear the forced feature and return false, so the frame
			// does not take the drag.
			if (ract.isFullscreenMode() && dy > 0 && y <= SWIPE_BORDER_SIZE) {
				det.setFeatureForced(null, true);
				return false;
			}
			if (ract.isImmersiveMode() && dy < 0 && y >= full_height - SWIPE_BORDER_SIZE) {
				det.setFeatureForced(null, true);
				return false;
			}
		}		
		final ReaderMode mode = ReaderContext.getMode();
		if (mode != ReaderMode.READER) return false;
		if (ract.dmgr.isDialogShown(ract.dmgr.getDialogConfig("center_diskbar")))
		{
			ract.dmgr.closeAllActionEnd();
			// A drag that starts right of the first quarter and moves left opens the table of
			// contents; one that starts left of it and moves right is swallowed.
			if (x > getWidth() / 4 && dx < 0 && Math.abs(dx) > Math.abs(dy)) {
				ract.startTOCAnimation(-1, x, y, true, true);
				return true;
			} else if (x < getWidth() / 4 && dx > 0 && Math.abs(dx) > Math.abs(dy)) {
				return true;
			}
		}
		{	if (x < SWIPE_BORDER_SIZE && (y < TOP_SWIPE_COORD || y > BTM_SWIPE_COORD) 
				&& ReaderContext.getDragControls() == null) 
		{
				if (dx > Math.abs(dy) && ract.startTOCAnimation(-1, x, y, false, true)) return true;
				// A left-edge drag that did not open the contents waits until it is longer than
				// three touch slops. With slop 16, dx 30 and dy 10 give 1000 < 2304, so it returns
				// false and the detector keeps watching.
				int dst = dx * dx + dy * dy;
				if (det.TOUCH_SLOP * 3 * 3 * det.TOUCH_SLOP > dst) return false;
			}
		}
		// A drag is vertical when |dy| is more than 1.5 times |dx|, and horizontal when |dx| is
		// more than 1.5 times |dy|. 30 by 15 is vertical; 30 by 25 is neither, so no drag command
		// starts.
		if (Math.abs(dy) * 2 > Math.abs(dx) * 3) {
			final Cmd cmd = getCommandAtPos(rv, x, y, "vdr", false);
			switch (cmd == null ? Cmd.NoOp : cmd) {
				case BacklightBrighter:
				case BacklightDarker:
				if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag vertical cmd: " + cmd);
				// Backlight drags start from the backlight value raised to the power 0.8.
				ract.startDragCommand(true, cmd.name(), x, y, (float)Math.pow(ract.getBacklightValue(), 0.800000011920929));
				return true;
				case AutoScrollFaster:
				case AutoScrollSlower:
				if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag vertical cmd: " + cmd);
				ract.startDragCommand(true, cmd.name(), x, y, ReaderActivity.auto_scroll_speed);
				return true;
				default:
			}
		}
		else
		if (Math.abs(dx) * 2 > Math.abs(dy) * 3) {
			final Cmd cmd = getCommandAtPos(rv, x, y, "hdr", false);
			switch (cmd == null ? Cmd.NoOp : cmd) {
				case BacklightBrighter:
				case BacklightDarker:
					if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag horizontal cmd: " + cmd);
					ract.startDragCommand(false, cmd.name(), x, y, (float)Math.pow(ract.getBacklightValue(), 0.800000011920929));
					return true;
				case AutoScrollFaster:
				case AutoScrollSlower:
					if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag vertical cmd: " + cmd);
					ract.startDragCommand(false, cmd.name(), x, y, ReaderActivity.auto_scroll_speed);
					return true;
				default:
			}
		}
		// Scroll mode takes the drag for onScroll. Page and book modes take it only when a page
		// turn starts, or, in page mode, when the drag is on a turn path but did not start at the
		// matching border.
		if (rv == null || ract.isFragmentStarted("page_animation_fragment")) return false;
		if (rv.smgr.dmode == DisplayMode.SCROLL) {
			return true;
		}
		else {
			final boolean isRtol = jdev.getPropertyBool("doc.rtl-direction", false);
			if (rv.smgr.dmode == DisplayMode.BOOK) {
				final int mx, my, lx, rx, uy, dy2;
				// Turn zones: with 3D animation only horizontal turns exist, and the zone is half
				// the width, or a quarter for multi-column pages. Otherwise turns start from the
				// outer 80 percent; with a 1080 px area mx is 864, so a leftward turn needs x
				// above 216.
				boolean is3d = ract.prf_gui_anim_type != null && ract.prf_gui_anim_type.contains("3d");
				if (is3d) {
					mx = rv.smgr.is_multi_column ? full_scrn_rect.width() / 4 : full_scrn_rect.width() / 2;
					my = full_scrn_rect.height() / 2;
					lx = full_scrn_rect.left + mx;
					rx = full_scrn_rect.right - mx;
					uy = full_scrn_rect.top + my;
					dy2 = full_scrn_rect.bottom - my;
				}
				else {
					mx = 4 * full_scrn_rect.width() / 5;
					my = 4 * full_scrn_rect.height() / 5;
					lx = full_scrn_rect.left + mx;
					rx = full_scrn_rect.right - mx;
					uy = full_scrn_rect.top + my;
					dy2 = full_scrn_rect.bottom - my;
				}
				// Drag angle in degrees from atan2(dy, dx), passed to the page animation. Each
				// turn also needs the drag to run mostly along its axis.
				final int angle = (int)(Math.atan2(dy, dx) * 180.0 / Math.PI);
				if (x > rx && dx < 0 && -dx > Math.abs(dy))
					return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
				if (!is3d) {
					if (y > dy2 && dy < 0 && -dy > Math.abs(dx))
						return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
				}
				if (x < lx && dx > 0 && dx > Math.abs(dy))
					return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
				if (!is3d) {
					if (y < uy && dy > 0 && dy > Math.abs(dx))
						return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
				}
			}
			// Page mode uses the same 80 percent zones but turns only when the touch started at
			// the matching border (the down_at_border_* flags), so panning inside a zoomed page is
			// not taken as a turn.
			if (rv.smgr.dmode == DisplayMode.PAGE) {
				final int mx, my, lx, rx, uy, dy2;
				mx = 4 * full_scrn_rect.width() / 5;
				my = 4 * full_scrn_rect.height() / 5;
				lx = full_scrn_rect.left + mx;
				rx = full_scrn_rect.right - mx;
				uy = full_scrn_rect.top + my;
				dy2 = full_scrn_rect.bottom - my;
				final int angle = (int)(Math.atan2(dy, dx) * 180.0 / Math.PI);
				if (x > rx && dx < 0 && -dx > Math.abs(dy)) {
					if (rv.down_at_border_right) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
					return true;
				}
				if (y > dy2 && dy < 0 && -dy > Math.abs(dx)) {
					if (rv.down_at_border_bottom) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
					return true;
				}
				if (x < lx && dx > 0 && dx > Math.abs(dy)) {
					if (rv.down_at_border_left) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
					return true;
				}
				if (y < uy && dy > 0 && dy > Math.abs(dx)) {
					if (rv.down_at_border_top) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
					return true;
				}
			}
		}
		return false;
	}

   /**
    * Applies each drag step to whatever owns the drag: an interactive drawer, the drag area, the
    * page animation, or an active selection. Otherwise the reader touched at gesture start pans,
    * in scroll and page modes, on the render thread, unless autoscroll is on.
    */
   @Override public boolean
   onScroll(final GestureDetector detector, int st_x, int st_y, int now_x, int now_y, final int dx, final int dy)
   {
      if (Log.D)Log.d("PBRD FRAME", "onScroll: dx:dy="+dx+":"+dy);
      detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      requestRepaint(false);

      if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR) {
         return true;
      }
      if (ract.isFragmentStarted("toc_drawer_fragment")) {
         TOCDrawerState f = (TOCDrawerState)ract.getFragment("toc_drawer_fragment");
         if (f!=null && f.isInteractive())
            f.applayDragBy(dx, dy);
         return true;
      }
      if (ract.isFragmentStarted("menu_drawer_fragment")) {
         MenuDrawerState f = (MenuDrawerState)ract.getFragment("menu_drawer_fragment");
         if (f!=null && f.isInteractive())
            f.applayDragBy(dx, dy);
         return true;
      }
      if (ract.isFragmentStarted("drag_area_fragment")) {
         DragAreaState f = (DragAreaState)ract.getFragment("drag_area_fragment");
         if (f!=null)
            f.applayDragTo(now_x,now_y);
         return true;
      }
      if (ract.isFragmentStarted("page_animation_fragment")) {
         PageAnimationState f = (PageAnimationState)ract.getFragment("page_animation_fragment");
         if (f!=null && f.isInteractive())
            f.setCurrentXY(now_x, now_y);
         return true;
      }

      // A forced text selection moves the selection's end to the finger.
      if (detector.getFeatureForced()==GestureDetector.Feature.SELECT_TXT)
         if (ReaderContext.ctx_dlg_ssel!=null) {
            // pass 'scroll' as 'select-text'
            ReaderContext.showSelectionControls(false);
            ScrManager smgr = ReaderContext.findScrManager(ReaderContext.ctx_dlg_ssel.smgr_id);
            ScrCoords sc = smgr.convertPageCoords(now_x, now_y, true);
            if (sc!=null) {
               ReaderContext.ctx_dlg_ssel.setEndPos(sc);
               smgr.selectText(ReaderContext.ctx_dlg_ssel);
            }
            return true;
         }

      final GestureInfo gesture = this.gesture;
      if (gesture!=null && gesture.coords !=null) {
         // The reader is found by the view id stored at touch down, so a drag keeps panning the
         // same reader even if it leaves that reader's rect. A reader that has gone since then
         // ends the drag.
         final ReaderView view = (ReaderView) jdev.findScrView(gesture.view_id);
         if (view==null)
            return false;
         DisplayMode dm = view.smgr.dmode;
         if (dm==DisplayMode.SCROLL || dm==DisplayMode.PAGE) {
            book_surface.queueEvent(new Runnable() {
               @Override
               public void run() {
                  if (!ract.isAutoScrollOn) {
                     view.scroll(dx, dy, gesture.coords);
                  }
               }
            });
            return true;
         }
      }
      return false;
   }

   /**
    * Ends a drag. The forced feature is captured first, because the finally block resets it before
    * the selection handling below runs. Drawers and drag commands are released, and an interactive
    * page turn is completed or cancelled. A finished selection opens the context dialog, or the
    * bookmark dialog matching the edit mode.
    */
   @Override public boolean
   onScrollEnd(final GestureDetector detector, int st_x, int st_y, final int now_x, final int now_y)
   {
      if (Log.D) Log.d("PBRD FRAME", "onScrollEnd: from "+st_x+":"+st_y+" => "+now_x+":"+now_y);
      detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      requestRepaint(false);

      final GestureDetector.Feature forced_feature = detector.getFeatureForced();
      try {
         if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR) {
            return true;
         }
         if (ract.isFragmentStarted("toc_drawer_fragment")) {
            TOCDrawerState f = (TOCDrawerState)ract.getFragment("toc_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(0, 0);
            return true;
         }
         if (ract.isFragmentStarted("menu_drawer_fragment")) {
            MenuDrawerState f = (MenuDrawerState)ract.getFragment("menu_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(0, 0);
            return true;
         }
         if (ract.stopDragCommand())
            return true;
         if (ract.isFragmentStarted("page_animation_fragment")) {
            PageAnimationState f = (PageAnimationState)ract.getFragment("page_animation_fragment");
            if (f!=null && f.isInteractive()) {
               boolean isEnabled;
               // The turn completes when the finger ended past the screen centre in the turn's
               // direction: left of centre for angle 0, above for 90, right for 180, below for
               // -90. Any other angle cancels.
               switch (f.getAngle()) {
                  case 0: {
                     isEnabled = now_x<full_scrn_rect.centerX();
                     break;
                  }
                  case 90: {
                     isEnabled = now_y<full_scrn_rect.centerY();
                     break;
                  }
                  case 180: {
                     isEnabled = now_x>full_scrn_rect.centerX();
                     break;
                  }
                  case -90: {
                     isEnabled = now_y>full_scrn_rect.centerY();
                     break;
                  }
                  default: {
                     isEnabled = false;
                  }
               } // finally - stop interaction:
               f.stopInteraction(isEnabled);
            }
            return true;
         }

      } finally {
         detector.setFeatureForced(GestureDetector.Feature.NONE, true);
      }

      if (ReaderContext.ctx_dlg_ssel!=null) {
         if (ReaderContext.ctx_dlg) {
            // selection by context_dialog hookup locations
            ract.dmgr.showContextDialog(ReaderContext.ctx_dlg_x, ReaderContext.ctx_dlg_y);
            ReaderContext.showSelectionControls(true);

         } else {
            BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
            if (bookmarkEditInfo != null) {
               // The next dialog depends on edit_mode; the default branch first tries to select an
               // existing bookmark at the release point.
               switch (bookmarkEditInfo.edit_mode) {
                  case 1:{
                     // new highlight from the current selection
                     String colorString = ReaderContext.getJniWrapper().getPropertyValue("prf.gui.bookmarks.color");
                     // A highlight in the stored colour is created at once and opened in the edit
                     // dialog. With no stored colour, the pinned panels fall back to yellow;
                     // otherwise edit_mode becomes 6 and the colour dialog asks first.
                     BookmarkColor color = BookmarkColor.valueOfString(colorString);
                     if (color==BookmarkColor.NONE && (ract.isBookmarkPinned() || ract.isTranslationModePinned()))
                        color = BookmarkColor.YELLOW;
                     if (color!=BookmarkColor.NONE) {
                        ReaderContext.createBookmarkFromSelection(false, color);
                        ReaderContext.bookmarkEditInfo.edit_mode = 0;
                        EditBookmark dialog = (EditBookmark) ract.dmgr.showEditBookmarkDialog();
                        if (dialog!=null && ReaderContext.bookmarkEditInfo!=null) {
                           dialog.setNewBookmark(ReaderContext.bookmarkEditInfo.bookmarks.pollFirst(),null);
                        }
                     } else {
                        ReaderContext.bookmarkEditInfo.edit_mode = 6;
                        ract.dmgr.showEditBookmarkColorDialog(); // highlighting color dialog
                     }
                     break;
                  }
                  case 5:{
                     ract.dmgr.showEditBookmarkDrawDialog();
                     break;
                  }
                  case 4: {
                     ract.dmgr.showEditBookmarkIconDialog(); // icons
                     break;
                  }
                  case 3:{
                     // show note dialog
                     ract.dmgr.showEditBookmarkNoteDialog();
                     break;
                  }
                  case 6: {
                     ract.dmgr.showEditBookmarkColorDialog(); // colors
                     break;
                  }
                  case 9:{
                     ract.dmgr.showScreenshotEditor();
                     break;
                  }
                  default:
                     // try to select old bookmark
                     if (!trySelectBookmark(null, now_x, now_y))
                        if (!ract.isTranslationModePinned())
                           ract.dmgr.showEditBookmarkDialog();
               }
               ReaderContext.showSelectionControls(true);
            } else if (forced_feature==GestureDetector.Feature.SELECT_TXT) {
               // call context_dlg
               ract.dmgr.showContextDialog(now_x, now_y);

               // A selection made outside a dialog or bookmark edit opens the context dialog at
               // the release point.
               ScrSelection sel = ReaderContext.ctx_dlg_ssel;
               ScrManager scr = ReaderContext.findScrManager(sel.smgr_id);

               ract.toContextDialog(now_x, now_y, null, scr, MAX_LINK_DIST, sel, null);
               ReaderContext.showSelectionControls(true);
            }
         }
         return true;
      }

      return false;
   }

   /**
    * Long press. With translation pinned and enabled, it selects the word and flags a translation
    * for onTouchIdle. Otherwise a highlight or bookmark icon under the finger opens or updates the
    * bookmark edit dialog, and any other spot selects text and opens the context dialog with the
    * zone's long-press command and any resolved link. Editors consume it; most paths return false.
    */
   @Override public boolean
   onLongPress(final GestureDetector detector, int x, int y)
   {
      if (Log.D) Log.d("PBRD FRAME", "onLongPress: at %d : %d", x, y);
      detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR)
         return true;
      try {
         // Translation mode must be "on", or "auto" with the activity's show flag set, and in both
         // cases translation must be pinned.
         String isShowed = this.jdev.getPropertyValue("prf.gui.translation.mode");
         if ((isShowed.equals("on") || (isShowed.equals("auto") && this.ract.isTranslateDialogNeedToShow)) && this.ract.isTranslationModePinned()) {
            ReaderContext.showSelectionControls(false);
            this.isTranslateNeed = true;
            ReaderView view = getReaderAtPos(x, y);
            ScrCoords sc = view.smgr.convertPageCoords(x, y, true);
            ScrSelection sel = null;
            if (sc!=null) {
               detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT, false);
               detector.cancelTap();

               sel = view.smgr.makeScrSelection(sc);
               if (sel!=null) {
                  this.ract.keepOnTextSelection();
                  ReaderContext.setSelection(sel);
                  view.smgr.selectText(sel);
               }
            }
            detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT,false);
            sel = view.smgr.makeScrSelection(sc);
            if (sel!=null) {
               this.ract.keepOnTextSelection();
               ReaderContext.setSelection(sel);
               view.smgr.selectText(sel);
            }
            this.ract.dmgr.showContextDialog(x, y);
            requestRepaint(false);
            return false;
         }

         // Outside a stick-mode edit, any earlier selection context and dialogs are cleared first.
         BookmarkEditInfo bookmarkEditInfo = ReaderContext.bookmarkEditInfo;
         if (bookmarkEditInfo==null || !bookmarkEditInfo.stick_mode) {
            ReaderContext.cleanScrContext();
            ract.dmgr.closeAllToShowContextMenu();
         }

         requestRepaint(false);

         // get -> select bookmark or command -> check command or selection function
         ReaderView view = getReaderAtPos(x, y);

         // With no reader under the finger, the context dialog opens with no selection but with
         // any link the gesture carried.
         if (view==null) {
            this.ract.dmgr.showContextDialog(x, y);
            this.ract.toContextDialog(x, y, null, null, MAX_LINK_DIST,
                                                  null, gesture == null ? null : gesture.link);
            return false;
         }

         if (isAutoScrolling(view))
            return true;

         BookmarkItem bmk = null;
         // Highlights are checked before icons, and only when the preference allows selecting
         // highlights.
         if (jdev.getPropertyBool("prf.gui.ctxmenu.select_highlights", true)) {
            // prefer bookmark highlight prior to bookmark icon
            bmk = view.smgr.takeBookmarkAt(x, y);
            if (bmk==null)
               bmk = view.smgr.takeBookmarkIconAt(x, y);
         }
         if (bmk!=null) {
            // hit
            EditBookmark editDialog = (EditBookmark) this.ract.dmgr.getDialog("edit_bookmark_dialog");
            // Long-pressing the bookmark already being auto-edited ends that edit, unless the
            // bookmark panel is pinned.
            if (bmk.id == ReaderContext.bookmark_auto_id) {
               if ((bookmarkEditInfo!=null && bookmarkEditInfo.auto_id==bmk.id)
                             && !this.ract.isBookmarkPinned()) { // If Pinned - not close
                  if (editDialog!=null && !editDialog.isVisible())
                     editDialog.close();
                  ReaderContext.stopBookmarking();
               }

            } else {
               // show edit boomark dialog for existing bookmark
               if (editDialog==null || !editDialog.isVisible()) {
                  // For another bookmark, the edit dialog is shown if hidden, with a stick-mode
                  // edit created or retargeted to this bookmark. Pending fragment transactions are
                  // run so the dialog can be used at once.
                  if (bookmarkEditInfo==null) {
                     bookmarkEditInfo = new BookmarkEditInfo();
                     ReaderContext.bookmarkEditInfo = bookmarkEditInfo;
                     bookmarkEditInfo.stick_mode = true;
                     bookmarkEditInfo.auto_id = bmk.id;
                  }
                  if (bookmarkEditInfo.auto_id != 0L) {
                     bookmarkEditInfo.stick_mode = true;
                     bookmarkEditInfo.auto_id = bmk.id;
                  }
                  editDialog = (EditBookmark) this.ract.dmgr.showDialog("edit_bookmark_dialog");
                  this.ract.execPendingTransactions();
               }
               ReaderContext.bookmark_auto_id = bmk.id;
               ScrSelection sel = view.smgr.getScrSelection(bmk.getSelectionKey());
               if (editDialog!=null && bookmarkEditInfo !=null) {
                  bookmarkEditInfo.auto_id = bmk.id;
                  bookmarkEditInfo.stick_mode = true;
                  editDialog.setNewBookmark(bmk, sel);
                  return true;
               }
            }
         }
         // Reaching this point means no bookmark was taken, so the auto id is cleared.
         ReaderContext.bookmark_auto_id = 0L;

         // 1. Select text
         // 2. Detect command
         // 3. fill-dialog-info and put request to show dialog into queue

         ScrSelection sel = null;
         // Text selection is forced and the tap cancelled, so lifting the finger does not also
         // count as a single tap.
         ScrCoords sc = view.smgr.convertPageCoords(x, y, true);
         if (sc != null) {
            detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT, false);
            detector.cancelTap();
            sel = view.smgr.makeScrSelection(sc);
            if (sel != null) {
               this.ract.keepOnTextSelection();
               ReaderContext.setSelection(sel);
               view.smgr.selectText(sel);
            }
         }

         Cmd cmd = getCommandAtPos(view, x, y, "tap", true);

         this.ract.dmgr.showContextDialog(x, y);
         this.ract.toContextDialog(x, y, cmd == null ? null : cmd.name(), view.smgr, MAX_LINK_DIST,
                                                sel, gesture == null ? null : gesture.link);
         requestRepaint(false);

      } catch (Exception ex) {
         Log.e("PBRD FRAME", ex, "onLongPress:");
      }

      return false;
   }

   /**
    * Reads the selected text now and hands it to the activity 300 ms later on the calling thread's
    * looper; nothing is shown when there is no selection.
    */
   private void showTranslation(){
      // Show translation of the selected text after a short delay
      final ScrSelection sel = ReaderContext.ctx_dlg_ssel;
      String word = null;
      if (sel != null)
         word = sel.getText();
      final String finalWord = word;
      Handler handler = new Handler();
      handler.postDelayed(()->{
         if (finalWord != null) {
            this.ract.showTranslation(finalWord);
         }

      },300);
   }

   /**
    * Looks up the fling command at both ends of the gesture. A NoOp at one end takes the other
    * end's command, so a fling that leaves its zone still acts.
    */
   private boolean handleFling(ReaderView view, String dir, int st_x, int st_y, int now_x, int now_y, float dx, float dy)
   {
      Cmd st = getCommandAtPos(view, st_x, st_y, dir, false);
      Cmd now = getCommandAtPos(view, now_x, now_y, dir, false);
      if (st==Cmd.NoOp) st = now;
      if (now==Cmd.NoOp) now = st;
      return view.runFlingAction(st, now, dx, dy);
   }

   /**
    * First releases drawers and page animations with the fling velocity. Otherwise it classifies
    * the fling by direction and lets the reader under the start point run the matching command,
    * trying ltr, rtl, ttb and btt in that order.
    */
   @Override public boolean
   onFling(GestureDetector detector, int st_x, int st_y, int now_x, int now_y, float dx, float dy)
   {
      if (Log.D) Log.d("PBRD FRAME", "onFling: from "+st_x+":"+st_y+" => "+now_x+":"+now_y+";;; vx:"+dx+"; vy:"+dy);
      if (detector!=null)
         detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
      try {
         requestRepaint(false);
         if (ReaderContext.getMode()==ReaderMode.SHOT_EDITOR || ReaderContext.getMode()==ReaderMode.CROP_EDITOR) {
            return true;
         }
         if (ract.isFragmentStarted("toc_drawer_fragment")) {
            TOCDrawerState f = (TOCDrawerState)ract.getFragment("toc_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(dx, dy);
            return true;
         }
         if (ract.isFragmentStarted("menu_drawer_fragment")) {
            MenuDrawerState f = (MenuDrawerState)ract.getFragment("menu_drawer_fragment");
            if (f!=null && f.isInteractive())
               f.applayReleaseBy(dx, dy);
            return true;
         }
         if (ract.stopDragCommand())
            return true;
         // The page turn completes when the fling moves in its direction: dx <= 0 for angle 0, dy
         // <= 0 for 90, dx >= 0 for 180, dy >= 0 for -90.
         if (ract.isFragmentStarted("page_animation_fragment")) {
            PageAnimationState f = (PageAnimationState)ract.getFragment("page_animation_fragment");
            if (f!=null && f.isInteractive()) {
               boolean isEnabled;
               switch (f.getAngle()) {
                  case 0: isEnabled = dx<=0; break;
                  case 90: isEnabled = dy<=0; break;
                  case 180: isEnabled = dx>=0; break;
                  case -90: isEnabled = dy>=0; break;
                  default: isEnabled = false;
               }
               f.stopInteraction(isEnabled);
            }
            return true;
         }

         ReaderView view = getReaderAtPos(st_x, st_y);
         if (view==null)
            return false;

         int delta_x = now_x-st_x;
         int delta_y = now_y-st_y;
         boolean isHandledFling = false;
         // Velocity and displacement must agree, and the move must run mostly along the axis: a
         // positive dx with a 300 by 100 move is "ltr". An exact diagonal is tried horizontally
         // before vertically.
         if (dx>0 && delta_x>0 && Math.abs(delta_y)<=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "ltr", st_x, st_y, now_x, now_y, dx, dy);
         }
         if (!isHandledFling && dx<0 && delta_x<0 && Math.abs(delta_y)<=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "rtl", st_x, st_y, now_x, now_y, dx, dy);
         }
         if (!isHandledFling && dy>0 && delta_y>0 && Math.abs(delta_y)>=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "ttb", st_x, st_y, now_x, now_y, dx, dy);
         }
         if (!isHandledFling && dy<0 && delta_y<0 && Math.abs(delta_y)>=Math.abs(delta_x)) {
            isHandledFling = handleFling(view, "btt", st_x, st_y, now_x, now_y, dx, dy);
         }

         return isHandledFling;

      } catch (Exception ex) {
         Log.e("PBRD FRAME", ex, "onFling:");
      }
      return false;
   }

   /**
    * Pinch updates apply only while the primary slot holds a scale transition. The update runs on
    * the render thread, where the state is checked again. A null detector means the rendering loop
    * is driving the scale.
    */
   @Override public boolean
   onScale(final GestureDetector detector, final float x_fst, final float y_fst, final float x_snd, final float y_snd)
   {
      if (Log.V) Log.v("PBRD FRAME", "onScale: [x:y] 0:["+x_fst+":"+y_fst+"]; 1:["+x_snd+":"+y_snd+"]");
      if (detector!=null)
         detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);

      if (primary_view_slot.get() instanceof AbstractScaleTransit) {
         book_surface.queueEvent(new Runnable() {
            @Override public void run() {
               ReaderViewState vs = primary_view_slot.get();
               if (vs instanceof AbstractScaleTransit)
                  ((AbstractScaleTransit)vs).updateScale(detector!=null, x_fst, y_fst, x_snd, y_snd);
               requestRepaint(true);
            }});
         return true;
      }
      return false;
   }

	// SCALING FUNCTIONS
	@Override
	public boolean onScaleBegin(final GestureDetector detector, // if none, then rendering loop is used
		final float x0, final float y0, final float x1, final float y1)
	{
		// Starts or continues a pinch on the primary reader. It closes dialogs except the listed
		// panels and clears the selection context. It refuses when the state is moving but not
		// already scaling, or when no screen view lies under the pinch midpoint. The scaling panel
		// is opened with the current, minimum and maximum scales, and then the scale transition is
		// chosen on the render thread by state type.
		if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: [x:y] 0:["+x0+":"+y0+"]; 1:["+x1+":"+y1+"]");

		if (detector != null)
			detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);

		final ScrView reader = getPrimaryReader();
		if (reader == null) return false;
		final ScrManager smgr = reader.smgr;

		if (ReaderContext.getMode() == ReaderMode.SHOT_EDITOR
			|| ReaderContext.getMode() == ReaderMode.CROP_EDITOR)
			return false;

		Set<String> state_keep = new HashSet<>();
		state_keep.add("center_diskbar_font_size");
		state_keep.add("center_diskbar_page_zoom");
		state_keep.add("left_toolbar");
		state_keep.add("right_toolbar");
		// Dialogs are closed with mode 8, keeping the font size and page zoom disk bars and both
		// side toolbars.
		ract.dmgr.closeAll(8, state_keep, true);

		ReaderContext.cleanScrContext();
		final ReaderViewState state = primary_view_slot.get();

		if (!state.isStable() && !(state instanceof AbstractScaleTransit)) return false;

		// The screen view under the midpoint of both fingers anchors scroll scaling.
		final ScrManager.ScrnView scrn = smgr.makeScrnView(
			smgr.convertPageCoords((int)(x1 + x0) / 2, (int)(y1 + y0) / 2, false));
		if (scrn == null) return false;

		// prepare scaling panel (if needed)
		if (!ract.isFragmentStarted("scaling_state_fragment")) {
			final float min_scale = smgr.getMinScaleFactor(null, false);
			final float max_scale = smgr.getMaxScaleFactor(null, false);
			final float crr_scale = getCurrScaleFactor();
			if (!ract.startScalingCommand(crr_scale, min_scale, max_scale)) return false;
		}

		// queue real job in the Render Thread
		book_surface.queueEvent(new Runnable() { public void  run() {
			ReaderViewState state = primary_view_slot.get();
			if (state instanceof AbstractScaleTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: continue scaling...");
				((AbstractScaleTransit)state).startScale(detector != null, x0, y0, x1, y1);
			} else
			if (state instanceof PageNoTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: start new page scaling...");
				new PageScaleTransit((PageNoTransit)state)
					.startScale(detector != null, x0, y0, x1, y1);
			} else
			if (state instanceof ScrollNoTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: start new scroll scaling...");
				new ScrollScaleTransit((ScrollNoTransit)state, scrn)
					.startScale(detector != null, x0, y0, x1, y1);
			} else
			if (state instanceof BookNoTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: start new book scaling...");
				new BookScaleTransit((BookNoTransit)state)
					.startScale(detector != null, x0, y0, x1, y1);
			}
		}});
		return true;
	}

	@Override
	public void onScaleEnd(final GestureDetector detector, final boolean cancel)
	{
		// Finishes the pinch only while the scaling panel is open. A cancel stops the transition,
		// otherwise the transition completes its scaling; without a scale transition, the scaling
		// command ends directly. Message 9 follows after 200 ms.
		if (Log.V) Log.v("PBRD FRAME", "onScaleEnd: cancel="+cancel);

		// PinchScale is over, an action should be performed for this scaling or only the state expected
		if (detector != null)
			detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);

		if (!ract.isFragmentStarted("scaling_state_fragment"))
			return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			ReaderViewState state = primary_view_slot.get();
			if (state instanceof AbstractScaleTransit) {
				if (cancel) state.stopTransit();
				else ((AbstractScaleTransit)state).stopScaling();
			} else ract.stopScalingCommand();
			ract.handler.resendMessageDelayed(9, null, 200L);
		}});
	}

	/** Entry point for gestures from {@link GestureListener}.
	 * @param gd reference to the {@link GestureDetector} gesture detector */
	@Override
	public void onGesturePerformed(GestureDetector gd)
	{
		gd.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
		ReaderGestures rg = ReaderGestures.getInstance(ract);
		if (rg != null) rg.onGesturePerformed(this, gd);
	}

	// ACCESS External
	ReaderViewState getReaderViewState(ScrView rw)
	{
		// Returns the slot state only when it belongs to the view's manager, so callers never act
		// on another reader's state.
		if (rw == null) return null;
		ReaderViewState state = null;
		DisplayRole drole = rw.smgr.drole;
		if (drole == DisplayRole.PRIMARY || drole == DisplayRole.CROP_EDITOR) {
			state = primary_view_slot.get();
		} else
		if (drole == DisplayRole.FOOTNOTE) {
			state = popup_view_slot.get();
		}
		if (state == null || state.getScrMgr() != rw.smgr) return null;
		return state;
	}

	/**
	 * The crop editor and primary roles share one slot, footnotes use the popup slot, and any
	 * other role has none.
	 */
	public ViewSlot getReaderViewSlot(ScrView rw)
	{
		if (rw == null) return null;
		DisplayRole drole = rw.smgr.drole;
		if (drole == DisplayRole.PRIMARY || drole == DisplayRole.CROP_EDITOR) {
			return primary_view_slot;
		} else
		if (drole == DisplayRole.FOOTNOTE) {
			return popup_view_slot;
		}
		return null;
	}

	ScrollTransit getScrollTransit(ScrView rw)
	{
		ReaderViewState state = getReaderViewState(rw);
		if (state instanceof ScrollTransit)
			return (ScrollTransit)state;
		return null;
	}

	/**
	 * Stops the view's current state only when that state belongs to the view.
	 */
	public void clearReaderViewState(ScrView rw)
	{
		if (rw == null) return;
		ReaderViewState state = null;
		DisplayRole drole = rw.smgr.drole;
		if (drole == DisplayRole.PRIMARY || drole == DisplayRole.CROP_EDITOR) {
			state = primary_view_slot.get();
		} else
		if (drole == DisplayRole.FOOTNOTE) {
			state = popup_view_slot.get();
		}
		if (state != null && state.getScrMgr() == rw.smgr)
			state.stopTransit();
	}

	// AutoScrolling
	public boolean isAutoScrolling(ScrView rw)
	{
		// True only when the view's slot holds a ScrollTransit in autoscroll.
		ScrollTransit transit = getScrollTransit(rw);
		return (transit != null && transit.isAutoScroll());
	}

	public void startAutoScrolling(final ScrView rw, final float speed)
	{
		// Starts autoscroll for a scroll-mode reader resting in a ScrollNoTransit; any other state
		// is left alone.
		if (Log.V) Log.v("PBRD FRAME", "requested auto-scrolling speed: "+speed);
		if (rw == null || rw.smgr.dmode != DisplayMode.SCROLL) return;
		if (speed == 0.f) return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			// The speed is made negative and clamped between -MAX_VELOCITY/4 and -0.25. With a
			// MAX_VELOCITY of 4000, a speed of 3 becomes -3, 0.1 becomes -0.25, and 2000 becomes
			// -1000.
			float s = -Math.abs(speed);
			if (s < -ract.MAX_VELOCITY/4) s = -ract.MAX_VELOCITY/4;
			if (s > -1.f/4) s = -1.f / 4;
			if (Log.V) Log.v("PBRD FRAME", "using auto-scrolling speed: "+s);
			ReaderViewState state = getReaderViewState(rw);
			if (state instanceof ScrollNoTransit) {
				// Limits of MIN_VALUE and MAX_VALUE let the scroll run without bounds.
				int limit = Integer.MIN_VALUE; // disable scrolling limits
				 new ScrollTransit(state).scrollY(s, limit, Integer.MAX_VALUE);
				setRenderFPS(200, 1);
				ract.handler.sendEmptyMessage(9);
			}
		}});
	}

	/**
	 * Resumes a paused autoscroll on the render thread at render rate 200, 1.
	 */
	public void resumeAutoScrolling(final ScrView rw)
	{
		if (rw == null) return;
		if (Log.V) Log.v("PBRD FRAME", "resuming auto-scroll");

		book_surface.queueEvent(new Runnable() { public void  run() {
			ScrollTransit transit = getScrollTransit(rw);
			if (transit != null && transit.isScrollPaused()) {
				transit.scrollResume();
				setRenderFPS(200, 1);
			}
		}});
	}

	/// Speedup already running autoscroll
	public void speedupAutoScrolling(final ScrView rw, final float speed)
	{
		// Changes the running scroll's speed, resuming it first if paused, and stores the speed in
		// "prf.gui.auto_scroll_speed". Does nothing when the view has no scroll transit.
		if (rw == null || getScrollTransit(rw) == null) return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			ScrollTransit transit = getScrollTransit(rw);
			if (transit != null) {
				if (transit.isScrollPaused()) {
					if (Log.V) Log.v("PBRD FRAME", "resuming auto-scroll");
					transit.scrollResume();
					setRenderFPS(200, 1);
				}

				if (Log.V) Log.v("PBRD FRAME", "using auto-scrolling speed: "+speed);
				transit.speedupY(-Math.abs(speed));
				setRenderFPS(200, 1);
			}
		}});
		jdev.setPropertyValue("prf.gui.auto_scroll_speed", Float.toString(speed), true);
	}

	public void stopAutoScrolling(final ScrView rw, final boolean auto_pause)
	{
		// With auto_pause, an autoscroll is paused so onTouchIdle can resume it. Otherwise the
		// transit is stopped and the activity's autoscroll flag cleared. Either way rendering
		// drops to rate 0.
		if (getScrollTransit(rw) == null) return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			ScrollTransit transit = getScrollTransit(rw);
			if (transit != null) {
				if (auto_pause && transit.isAutoScroll()) {
					if (Log.V) Log.v("PBRD FRAME", "pausing (auto-)scroll");
					transit.scrollPause();
				} else {
					if (Log.V) Log.v("PBRD FRAME", "stopping (auto-)scroll");
					ract.isAutoScrollOn = false;
					transit.stopTransit();
				}
				setRenderFPS(0, 0);
			}
		}});
	}

	public void togglePlayMedia(ScrMedia media)
	{
		// Without a media dialog, one is opened only when the link's URI, cut at the first '#' and
		// then at the first '?', is in ALLOW_START_TRIGGERS; "x:/a?b#c" gives "x:/a". Otherwise
		// the request is dropped.
		MediaControlDialog mcdlg = ract.dmgr.getMediaControlDialog();
		if (mcdlg == null) {
			final String pfx = media.region.uri.split("#")[0].split("\\?")[0];
			if (MediaControlDialog.ALLOW_START_TRIGGERS.contains(pfx))
				mcdlg = ract.dmgr.showMediaControlDialog();
			if (mcdlg == null) return;
		}

		mcdlg.toggleMedia(media, false);
	}

	/**
	 * Presents the frame as a plain, clickable FrameLayout described as the reading screen.
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo (AccessibilityNodeInfo info)
	{
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(FrameLayout.class.getName());

		String text = ract.getString(R.string.bookviewer_reading_screen);
		info.setContentDescription(text);
		info.setClickable(true);
		info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
	}

	/**
	 * Layout and content of the status bar. The dimensions are fixed for each instance, so a
	 * preference change needs a new one from setupStatusFormat; the progress, text and battery
	 * fields are updated between paints.
	 */
	class StatusFormat
	{
		final int height;
		final int text_size_8pt;
		final int text_size;
		final int progress_height;
		final int progress_border;
		final int pad_text;
		final int pad_left;
		final int pad_top;
		final int pad_right;
		final int pad_bottom;
		final int text_color;
		final int background;
		final boolean bottom;

		/**
		 * Last quantized progress painted; drawBook compares new values against it.
		 */
		float progress;
		Typeface ltf, ctf, rtf;
		/**
		 * Texts last painted; null means that part is left empty.
		 */
		String ltxt, ctxt, rtxt;
		/**
		 * Battery charge from 0 to 8, set by the broadcast receiver.
		 */
		int battery_level;
		Drawable battery_icon;
		StatusFormat(int text_size_8pt,
			int text_size, int pad_text, int pad_left, int pad_top, int pad_right, int pad_bottom,
			int progress_height, int progress_border, int text_color, int background, boolean bottom)
		{
			this.text_size_8pt = text_size_8pt;
			this.text_size = text_size;
			this.pad_text = pad_text;
			this.pad_left = pad_left;
			this.pad_top = pad_top;
			this.pad_right = pad_right;
			this.pad_bottom = pad_bottom;
			this.progress_height = progress_height;
			this.progress_border = progress_border;
			// The height adds the text, the gap, the top and bottom pads and the progress line: 36
			// px text with a 12 px progress line gives 36+9+9+6+12 = 72.
			height = text_size + pad_text + pad_top + pad_bottom + progress_height;
			this.text_color = text_color;
			this.background = background;
			this.bottom = bottom;
			// The side texts use the default typeface and the clock uses monospace, which gives
			// every digit the same width.
			ltf = ctf = Typeface.DEFAULT;
			rtf = Typeface.MONOSPACE;
		}
	}
}
