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

/**
 * Root layout of the reader. It hosts the book surface at child index 0 and is the gesture
 * listener. All pixel sizes below are fixed once, at construction, from the display metrics.
 */
final public class ReaderFrame extends FrameLayout implements GestureListener
{
    public final JniWrapper jdev;
    private StatusFormat sbar_format;
    private Paint psbar;
    int fps_draw_frames;
    int fps_surf_frames;
    long fps_timestamp;
    private int full_width;
    private int full_height;
    private BroadcastReceiver sbar_receiver;
    /**
     * Ranges from 0 to 3 and is passed to jdev.initScreens. It stays 0 when neither screen side
     * exceeds 800 px or when less than 100 MiB is available.
     */
    public final int MEMORY_AND_DISPLAY_CLASS;
    Zoom currZoom;
    Zoom baseZoom;
    private final Configs configs;
    private Bitmap bsbar;
    private ViewSlot primary_view_slot = ViewSlot.create(null);
    private ViewSlot popup_view_slot = ViewSlot.create(null);

    enum Zoom {AUTO, BOOK, SCREEN, WIDTH, HEIGHT, ORIGINAL, FREE};

    private PopupWindow busy_window;
    private PopupWindow ctrl_windows[];

    private final int RULER_WIDTH;
    private final int MARGIN_MIDDLE;
    private final int NOTE_MARGIN_LEFT;
    private final int NOTE_MARGIN_RIGHT;
    private final int NOTE_MARGIN_BOTTOM;
    private final int CROP_MARGIN_LEFT;
    private final int CROP_MARGIN_RIGHT;
    private final int CROP_MARGIN_TOP;
    private final int CROP_MARGIN_BOTTOM;

    private final int MAX_LINK_DIST;
    public final int TEXT_SELECTOR_WIDTH;
    public final int TEXT_SELECTOR_HEIGHT;
    public final int CROP_SELECTOR_SIZE;
    final GestureDetector gesture_detector;

    private Matrix ctrl_matrix = new Matrix();
    private final RectF temp_frect = new RectF();
    private final android.graphics.Rect temp_irect = new android.graphics.Rect();

    public final Rect full_scrn_rect = new android.graphics.Rect();
    public final Rect note_scrn_rect = new android.graphics.Rect();
    public final Rect crop_scrn_rect = new android.graphics.Rect();
    public final Rect bindings_rect_r = new android.graphics.Rect();
    public final Rect decoration_insets_r = new android.graphics.Rect();
    final ReaderAreas areas;

    GestureInfo gesture;
    public final ReaderActivity ract;
    private boolean footnote_expanded;
    int LEFT_ON_SCREEN;
    int TOP_ON_SCREEN;
    PrefSpread[] backPrefSpreads;
    int progress_counter;
    boolean progress_started;
    boolean progress_showing;
    boolean progress_exiting;
    boolean isTranslateNeed;
    public BookSurface book_surface;
    private final int SWIPE_BORDER_SIZE;
    private final int TOP_SWIPE_COORD;
    private final int BTM_SWIPE_COORD;
    boolean show_autodetected_culumns;

    /**
     * Order matters here. ract, jdev and MEMORY_AND_DISPLAY_CLASS must be set before
     * setupBookSurface, because that method reads all three. Read any earlier, the final field
     * would still hold its default of 0.
     */
    ReaderFrame(Context ctx)
    {
        super(ctx);

        KoinJavaComponent.getOrNull(IDisplayRefreshMode.class);
        configs = (Configs) KoinJavaComponent.get(Configs.class);
        currZoom = baseZoom = Zoom.AUTO;

        setId(R.id.the_frame);
        ract = (ReaderActivity)ctx;
        jdev = ReaderContext.getJniWrapper();
        setClipChildren(false);
        setClipToPadding(false);
        setDrawingCacheEnabled(false);
        setAnimationCacheEnabled(false);
        setAlwaysDrawnWithCacheEnabled(false);
        setWillNotDraw(true);
        clearBackgroundDrawable();
        setKeepScreenOn(true);

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

        DisplayMetrics dmm = getResources().getDisplayMetrics();
        // availMem is in bytes, and 100 << 20 is 100 MiB. For example, a 1080x1920 screen with 300
        // MiB available fails both size tests on its height and falls under 500 MiB, so it gets
        // class 2.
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

        gesture_detector = new GestureDetector(ctx, this);
        areas = ReaderAreas.getInstance();

        // The cover display gets a fixed surface size. Passing 0, 0 adds the surface with default
        // layout params instead.
        if(ReaderContext.useCoverDisplay == true)
        {
            setupBookSurface(ReaderContext.coverDisplayWidth,ReaderContext.coverDisplayHeight);
        }
        else
        {
            setupBookSurface(0, 0);
        }

        RULER_WIDTH         = mmToPixels(0.8f);
        MARGIN_MIDDLE       = mmToPixels(2.0f);
        NOTE_MARGIN_LEFT    = mmToPixels(1.4f);
        NOTE_MARGIN_RIGHT   = mmToPixels(1.4f);
        NOTE_MARGIN_BOTTOM  = mmToPixels(1.4f);
        CROP_MARGIN_LEFT    = mmToPixels(6.0f);
        CROP_MARGIN_RIGHT   = mmToPixels(6.0f);
        // The orientation is read only once, so these margins do not follow a later rotation. This
        // requires ract.dmgr to be set before the frame is built.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CROP_MARGIN_TOP = ract.dmgr.CELL_SIZE * 2 + mmToPixels(3.0f);
            CROP_MARGIN_BOTTOM = mmToPixels(3.0f);
        }
        else {
            CROP_MARGIN_TOP = ract.dmgr.CELL_SIZE * 2 + mmToPixels(10.0f);
            CROP_MARGIN_BOTTOM = mmToPixels(6.0f);
        }

        MAX_LINK_DIST       = mmToPixels(5.0f);
        TEXT_SELECTOR_WIDTH = ract.dmgr.CELL_SIZE * 2;
        TEXT_SELECTOR_HEIGHT = ract.dmgr.CELL_SIZE * 3;
        CROP_SELECTOR_SIZE  = ract.dmgr.ICON_SIZE;

        SWIPE_BORDER_SIZE   = mmToPixels(8.0f);
        // Taken from the screen height at construction. For a height of 1920 these are 480 and
        // 1600.
        TOP_SWIPE_COORD = dmm.heightPixels / 4;
        BTM_SWIPE_COORD = 5 * dmm.heightPixels / 6;

        setupStatusFormat();
    }

    /**
     * Builds the status bar format, or returns null when the bar is hidden. When hidden it also
     * unregisters the battery and time receiver. The receiver is registered at most once while the
     * bar is shown.
     */
    StatusFormat setupStatusFormat()
    {
        if (!ract.prf_display_sbar_show) {
            sbar_format = null;
            if (sbar_receiver != null) {
                ract.unregisterReceiver(sbar_receiver);
                sbar_receiver = null;
            }
            return null;
        }
        // psize counts eighths of a point. The default of 48 is 6 pt.
        int psize = 48;
        // The property is clamped to the range 3..18 pt. If reading it throws, the default of 48
        // is kept.
        try {float x = jdev.getPropertyFloat("prf.display.sbar.text_size", 6); if (x < 3) x = 3; if (x > 18) x = 18; psize = (int)(8*x);} catch (Exception ignored) {}
        DisplayMetrics dmm = getResources().getDisplayMetrics();
        int tsize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, psize/8.0f, dmm);
        int psz = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, dmm);
        int lnw = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dmm);
        sbar_format = new ReaderFrame.StatusFormat(psize, tsize, tsize/4, tsize, tsize/4, tsize, tsize/6, psz, lnw, ract.prf_color_text, ract.prf_color_background, ract.prf_display_sbar_bottom);
        if (sbar_receiver == null) {
            sbar_receiver = new BroadcastReceiver(){
                IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                void updateButteryInfo() {
                    // A null receiver returns the last sticky battery intent without registering
                    // anything.
                    Intent batteryStatus = ract.registerReceiver(null, batteryLevelFilter);
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // The ratio is clamped to 0..1 and then scaled to 0..8. For example, 45 of 100
                    // gives 3.
                    float fvalue = ((float)level)/scale;
                    if (fvalue < 0) fvalue = 0; if (fvalue > 1) fvalue = 1;
                    sbar_format.battery_level = (int)(8 * fvalue);
                    int iconId = batteryStatus.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                    Drawable icon = ract.getResources().getDrawable(iconId);
                    if (icon != null) {
                        icon.setLevel(level);
                        sbar_format.battery_icon = icon;
                    }
                }
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive while no format is set are ignored.
                    if (sbar_format != null) {
                        updateButteryInfo();
                        requestRepaint(false);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            ract.registerReceiver(sbar_receiver, filter);
        }
        return sbar_format;
    }

    /**
     * Stores the reading mode property and lays a partly transparent overlay over ract.frame. If
     * the frame does not exist yet, it tries once more after one second.
     */
    public void turnOnDisplayReadingMode(){
        String property = "prf.display.reading_mode";
        jdev.setPropertyValue(property, "true", true);
        jdev.getPropertyBool(property, false);

        if (null == layoutReadingMode) {
            layoutReadingMode = new LinearLayout(ract);
            layoutReadingMode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The colour string is #AARRGGBB, so the overlay is partly transparent.
            layoutReadingMode.setBackgroundColor(Color.parseColor("#50FFE0B2"));
        }

            if (null != ract && null != ract.frame) {
                // addView throws if the view already has a parent, so the overlay is detached
                // first.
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
     * The overlay is created if missing so that removeView always gets a view. Unlike turnOn, this
     * method expects ract.frame to be set.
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
     * Returns the geometric mean of xdpi and ydpi. It falls back to densityDpi when that mean is
     * under half of it. For example, 100 against 320 returns 320, while 200 against 320 returns
     * 200.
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
     * Picks the surface type: GL, BookSurfaceView or BookSurface565. The surface is rebuilt only
     * when its format, type or requested size differs. Each rebuild calls jdev.initScreens again.
     */
    private void setupBookSurface(int sw, int sh)
    {
        boolean opengl      = Boolean.valueOf(jdev.getPropertyValue("prf.display.opengl"));
        boolean main_thread = jdev.getPropertyBool("prf.display.main_thread", false);
        boolean readMode = jdev.getPropertyBool("prf.display.reading_mode", false);
        boolean truecolor   = Boolean.valueOf(jdev.getPropertyValue("prf.display.truecolor"));
        int dot_per_inch = calcDPI(GlobalUtils.getApplication().getResources().getDisplayMetrics());
        boolean cover_mode  = false;
        if (ReaderContext.useCoverDisplay == true)
        {
            cover_mode = true;
            // Cover mode forces the non-GL path, format 2 and a fixed dpi, whatever the properties
            // say.
            opengl = false;
            truecolor = false;
            dot_per_inch = 217;
        }

        // display format of the surface: 4 for truecolor, 2 otherwise
        int format = truecolor ? 4 : 2;
        if(Log.I)Log.i("PBRD FRAME", "ReaderView: initializing for opengl=" +
                opengl + "; truecolor=" + truecolor + "; eInk cover="+ ReaderContext.useCoverDisplay);
        boolean need_to_create = book_surface == null
                || book_surface.getDisplayFormat() != format
                || (opengl && !(book_surface instanceof BookSurfaceGL))
                || (!opengl && main_thread && !(book_surface instanceof BookSurfaceView))
                || (!opengl && !main_thread && !(book_surface instanceof BookSurface565));
        if (!need_to_create)
        {

                // A surface of the right type but a different layout size is still rebuilt.
                FrameLayout.LayoutParams lp = (LayoutParams) ((View)this.book_surface).getLayoutParams();
                if (lp.width != sw || lp.height != sh)
                    need_to_create = true;

        }

        if (need_to_create)
        {
            // The old surface is paused and removed before its replacement is added.
            if (book_surface != null)
            {
                book_surface.onPause();
                removeView((View)book_surface);
            }
            View view = null;
            BookSurface new_surface = null;
            // The cover display and a zero size always use BookSurfaceView, even when opengl is
            // on.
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
            // BookSurface565 is the fallback whenever no other surface was chosen.
            if (view == null)
            {
                BookSurface565 nss = BookSurface565.create(this, format);
                view = nss;
                new_surface = nss;
            }
            book_surface = new_surface;
            ((View)book_surface).setClickable(false);
            if (sw > 0 && sh > 0)
            {
                getLayoutParams();
                // Index 0 keeps the surface under the other children. The explicit measure gives
                // it exactly sw by sh.
                addView((View)book_surface, 0, new FrameLayout.LayoutParams(sw, sh));
                view.measure(View.MeasureSpec.makeMeasureSpec(sw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(sh, View.MeasureSpec.EXACTLY));
            }
            else
            {
                addView((View)book_surface, 0);
            }
            book_surface.setRenderFPS(0, 0);
            if(Log.I)Log.i("PBRD FRAME", "ReaderView: initializing screens: screen size=" +
                sw + ":" + sh + "; memory class=" + MEMORY_AND_DISPLAY_CLASS + "; color depth=" +
                book_surface.getDisplayFormat() + "; is opengl=" + (book_surface instanceof BookSurfaceGL));
            Point example = new Point();
            Display disp = ract.getWindowManager().getDefaultDisplay();
            // The full real display size is passed, not the size of this view.
            disp.getRealSize(example);
            jdev.initScreens(cover_mode?1:0,dot_per_inch,example.x, example.y, MEMORY_AND_DISPLAY_CLASS, book_surface.getDisplayFormat(), book_surface instanceof BookSurfaceGL);
            // Reading mode is applied again after every rebuild.
            if(readMode){
                turnOnDisplayReadingMode();
            }
        }
    }
    public int mmToPixels(float mm)
    {
        // The result is truncated. With an xdpi of 300, 0.8 mm gives 9.45, which becomes 9.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    private void clearBackgroundDrawable() {
        setBackgroundDrawable(null);
    }

    /**
     * Every role other than CROP_EDITOR and FOOTNOTE uses the full screen rect.
     */
    Rect getRect(DisplayRole drole) {
        switch (drole) {
            case CROP_EDITOR: return crop_scrn_rect;
            case FOOTNOTE: return note_scrn_rect;
            default: return full_scrn_rect;
        }
    }

    /**
     * Prefers the first CROP_EDITOR view, then the first PRIMARY view. Returns null if there is
     * neither.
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
     * Reads the primary slot rather than scanning jdev. Returns null if the slot is empty or has
     * no manager.
     */
    public ReaderView getPrimaryReader() {
        ReaderViewState primary_vs = primary_view_slot.get();
        if(primary_vs != null) {
            return primary_vs.getScrMgr() != null ? (ReaderView) primary_vs.getScrMgr().reader : null;
        }
        return null;
    }

    public ReaderView getCropEditor() {
        ScrView[] views = jdev.getAllScrViews();
        for (ScrView view : views) {
            if (view.smgr.drole == DisplayRole.CROP_EDITOR)
                return (ReaderView)view;
        }
        return null;
    }

    public ReaderView getFootnoteReader() {
        ScrView[] views = jdev.getAllScrViews();
        for (ScrView view : views) {
            if (view.smgr.drole == DisplayRole.FOOTNOTE)
                return (ReaderView)view;
        }
        return null;
    }

    /**
     * Returns the first search found on any view, or null.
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

    public boolean isGestureIdle() {
        // A local copy, so the field cannot change between the null check and the read.
        GestureInfo gesture = this.gesture;
        return gesture == null || gesture.is_idle;
    }

    private void assignLayoutParams(ReaderView reader) {
        Rect rect = getRect(reader.smgr.drole);
        reader.smgr.view_rect.set(rect);
    }

    /**
     * Any mode string that is not recognised, including null, selects NONE.
     */
    private void choosePrefereMode(String mode) {
        if ("gesturing".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.GESTURE);
        else if ("scaling".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.SCALE);
        else if ("scrolling".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.SCROLL);
        else if ("selecting".equals(mode)) gesture_detector.setFeaturePrefeared(GestureDetector.Feature.SELECT_TXT);
        else gesture_detector.setFeaturePrefeared(GestureDetector.Feature.NONE);
    }

    /**
     * Falls back to 3.0 when there is no primary reader.
     */
    public float getMaxScaleFactor() {
        ReaderView reader = getPrimaryReader();
        return reader == null ? 3.0f : reader.smgr.getMaxScaleFactor(null, true);
    }
    /**
     * Falls back to 0.5 when there is no primary reader.
     */
    public float getMinScaleFactor() {
        ReaderView reader = getPrimaryReader();
        return reader == null ? 0.5f : reader.smgr.getMinScaleFactor(null, true);
    }

    /**
     * A screen position with an explicit spread. Null and AUTO are rejected with
     * IllegalArgumentException.
     */
    class PrefSpread
    {
        final long sectno;
        final long screno;
        final ScrnSpread spread;
        PrefSpread(ScrManager.ScrnView sview) {
            this(sview.sectno, sview.screno, sview.getSpread());
        }
        PrefSpread(long sctn, long scrn, ScrnSpread spr) {
            sectno = sctn; screno = scrn; spread = spr;
            if(spread == null || spread == ScrnSpread.AUTO) throw new IllegalArgumentException();
        }
    }

    /**
     * Describes one gesture from its down event. Only link and is_idle change after construction.
     */
    static final class GestureInfo
    {
        final long serial;
        final int down_x;
        final int down_y;
        final long view_id;
        final ScrCoords coords;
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
}
