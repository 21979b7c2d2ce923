package com.cyvevo.bookviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.lib.DisplayLink;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayTask;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.scr.ScrollTransit;

import org.json.JSONException;

public final class ReaderFrame extends FrameLayout implements GestureListener {

    public final ReaderActivity ract;
    public final Rect full_scrn_rect;

    public final JniWrapper jdev;

    private final Rect temp_irect = new Rect();

    /* Control drawing parameters and objects */
    private Matrix ctrl_matrix = new Matrix();
    private PopupWindow[] ctrl_windows;

    /* Progress bar and status bar drawing parameters */
    private Paint psbar;
    private Bitmap bsbar;
    private StatusFormat sbar_format;    

    /* Properties for control popup windows */
    public final int TEXT_SELECTOR_WIDTH, TEXT_SELECTOR_HEIGHT, CROP_SELECTOR_SIZE;
    int LEFT_ON_SCREEN, TOP_ON_SCREEN;

    boolean isTranslateNeed;

    /* Parameters of currently pressed object (if any) */
    static final class GestureInfo {
        final long  view_id, serial;
        final int   down_x, down_y;
        ScrLink link;
        final ScrCoords coords;
        boolean is_idle;
        GestureInfo(long ser, int dx, int dy, long vid, ScrCoords cs) {
            serial = ser; down_x = dx; down_y = dy; view_id = vid; coords = cs;
        }
    }

    GestureInfo gesture;

    /* Location of an object found for a request */
    static final class ScrLocInfo {
        long req_id, sect, scrn;
        String scrLinkSerialized;
        public ScrLocInfo(long req_id, long sect, long scrn, String scrLinkSerialized) {
            this.req_id = req_id;
            this.sect = sect;
            this.scrn = scrn;
            this.scrLinkSerialized = scrLinkSerialized;
        }
    }


    private PopupWindow busy_window;
    boolean progress_started;
    boolean progress_showing;
    boolean progress_exiting;
    int progress_counter;

    void drawControls() {
        ReaderContext.DragControls ctrls = ReaderContext.getDragControls();
        if (ctrls == null) {
            dismissCtrlWindows();
            return;
        }
        ScrManager smgr = ReaderContext.findScrManager(ctrls.smgr_id);
        // With no manager for the controls, selection controls are switched off and every window
        // is dismissed.
        if (smgr == null) {
            ReaderContext.showSelectionControls(false);
            dismissCtrlWindows();
            return;
        }
        /* Create popup windows if needed */
        if (ctrl_windows == null) {
            ctrl_matrix.reset();
            // The array is sized from the controls present at creation. Later calls index it with
            // the current sctrls length, so that length must not grow while the windows exist.
            ctrl_windows = new PopupWindow[ctrls.sctrls.length];
            for (int i = 0, dlen, stk; i < ctrls.sctrls.length; ++i) {
                ScrControl ctrl = ctrls.sctrls[i];
                ImageView view = new ImageView(ract);
                view.setScaleType(ImageView.ScaleType.CENTER);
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
                    window.setTouchable(false);
                    // A named drawable from dmgr takes precedence. The bundled resource is used
                    // only when it returns null.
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
            // A null slot means its stk matched no case above, and no window was made for it.
            PopupWindow window = ctrl_windows[i];
            if (window == null)
                continue;

            int x = (int) ctrl.anchor.x, y = (int) ctrl.anchor.y;
            boolean show = true;
            // stk 0 and 1 are text selectors. Higher values are crop markers, centred on their
            // anchor.
            if (ctrl.stk > 1) {
                // crop marker
                x -= CROP_SELECTOR_SIZE / 2; y -= CROP_SELECTOR_SIZE/ 2;
            } else {
                // text selectors
                final int w = TEXT_SELECTOR_WIDTH, h = TEXT_SELECTOR_HEIGHT;
                // An off-screen selector in a paged mode is pinned to a screen corner, ICON_MARG
                // in from the edges. Page end goes bottom-right with flip 2, and page begin goes
                // top-left with flip 1. Bounds are updated too, so they match where the window is
                // drawn.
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
                    // Right-aligns the drawable inside a window w wide. For example, w=60 and an
                    // intrinsic width of 40 give a shift of 20. The postScale calls below mirror
                    // about the window centre, so a flipped image stays inside the window.
                    ctrl_matrix.setTranslate(w - dctrl.getIntrinsicWidth(), 0);
                    switch (ctrl.flip_mode) {
                        case 1: // mirror horizontally, below the anchor
                            ctrl_matrix.postScale(-1,   1, w / 2, 0);
                            view.setImageMatrix(ctrl_matrix);
                            // The half-height offsets move a selector just below or above the
                            // selected line.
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
                    // Only the control being dragged follows the drag offset.
                    if (ctrl == ctrls.getCurrControl()) { // shift current selector with a dragging offset 
                        x += ctrls.getDragOffsX();
                        y += ctrls.getDragOffsY();
                    }
                }
            }
            // Positions are computed in frame coordinates, so the frame's screen offset is added
            // before placing the window.
            x += LEFT_ON_SCREEN; y += TOP_ON_SCREEN;
            if (!window.isShowing())
                window.showAtLocation(this, 0, x, y);
            else
                window.update(x, y, -1, -1);
        }
    }

    public void busyStatusChanged() {
        // The watch starts only once per busy period. Only a foreground task starts it, and
        // progress_started stays set until drawBusyState clears it.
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

    void drawBusyState() {
        int busy_level = 0, found_bf = 0;
        for (DisplayTask task : DisplayTask.VALUES) {
            if ((busy_level = task.busy_level) >= 1) {
                found_bf = 1;
                if (busy_level >= 2) {
                    found_bf = 2;
                    break;
                }
            }
        }
        // Used only for the debug log.
        String busy_info = "Il";
        if (found_bf == 2)
            busy_info = "Fg";
        else if (found_bf == 1)
            busy_info = "Bg";
        if (Log.D) Log.d("PBRD FRAME", "busy: %s cnt %d %s%s", busy_info, progress_counter,
                progress_showing ? "showing" : "", progress_exiting ? "exiting" : "");
        // Before the window is shown, only foreground work (level 2) counts. The counter must
        // reach 2 across calls, so short foreground bursts never show it. If the work ends first,
        // the watch stops even while background work remains.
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
        // Once the window is showing, background work (level 1) also keeps it up. An idle call
        // only sets progress_exiting. A second idle call in a row dismisses the window, and any
        // busy call between them cancels the exit.
        if (found_bf >= 1) {
            if (busy_window == null) {
                busy_window = new PopupWindow(this);
                // A BitmapDrawable with a null bitmap draws nothing, so the popup's background is
                // transparent.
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

    void drawStatusAndProgress(final StatusFormat sbfmt) {

        if (psbar == null) {
            psbar = new Paint();
        }
        
        final int w = getWidth(), h =  sbfmt.height;
        // The bitmap is reallocated only when the width or the format height changes.
        if (bsbar == null) {
            bsbar = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else if (bsbar.getWidth() != w || bsbar.getHeight() != h) {
            bsbar = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas mcv = new Canvas(bsbar);
        Rect mrc = temp_irect;

        psbar.setTextSize(sbfmt.text_size);
        // A background is dark when its red, green and blue bytes sum below 381, about half of the
        // maximum 765. Alpha is ignored. For example, 0xFF404040 sums to 192, so it is dark: the
        // contour is drawn DKGRAY and the fill LTGRAY.
        final boolean dark_bg = ((sbfmt.background & 0xff)
                + ((sbfmt.background >> 8) & 0xff) + ((sbfmt.background >> 16) & 0xff)) < 381;
        psbar.setColor(sbfmt.background);
        psbar.setStyle(Paint.Style.FILL);
        mrc.set(0, 0, w, h);
        mcv.drawRect(mrc, psbar);

        psbar.setColor(dark_bg ? Color.DKGRAY : Color.LTGRAY);
        // draw progress rectangle contour
        if (sbfmt.bottom) {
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
        // The fill sits progress_border inside the contour.
        mrc.inset(pbr, pbr);
        if (sbfmt.progress > 0) {
            // Values above 1 are clamped in the caller's format object. Zero or negative progress
            // draws no fill.
            if (sbfmt.progress > 1)
                sbfmt.progress = 1;
            psbar.setColor(dark_bg ? Color.LTGRAY : Color.DKGRAY);
            // For example, an inner width of 200 and progress 0.25 fill 50 px. In right-to-left
            // documents the fill starts from the right edge.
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
        if (sbfmt.bottom) {
            texty = h - sbfmt.pad_top;
        } else {
            texty = h - sbfmt.pad_text - sbfmt.progress_height - sbfmt.pad_bottom;
        }
        /* Left mark text */
        if (!TextUtils.isEmpty(sbfmt.ltxt)) {
            psbar.setTextAlign(Paint.Align.LEFT);
            psbar.setTypeface(sbfmt.ltf);
            psbar.getTextBounds(sbfmt.ltxt, 0, sbfmt.ltxt.length(), mrc);
            // mrc is reused as scratch here, because the progress rectangle is already drawn. xl
            // grows by the text width plus a 2 px gap.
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
            xr += mrc.right + 2;
            mcv.drawText(sbfmt.rtxt, w - sbfmt.pad_right,
                    texty - psbar.descent(),
                    psbar);
            // draw battery indicator, if available, to left of the rtext
            if (sbfmt.battery_icon != null) {
                int bdw = sbfmt.battery_icon.getIntrinsicWidth(),
                    bdh = sbfmt.battery_icon.getIntrinsicHeight();
                if (bdw > 0 && bdh > 0) {
                    // The icon is scaled to the text height with its aspect kept. For example, a
                    // 40x20 icon with text_size 30 becomes 60x30.
                    bdw = (int) (bdw * ((float) sbfmt.text_size / bdh));
                    bdh = sbfmt.text_size;
                    // (bdh + bdh) / 2 equals bdh, so the icon's bottom sits on texty. It is drawn
                    // left of the right text by pad_text, and xr then grows past it.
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
            mrc.set(xl, 0, w - xr, h);
            mcv.save(); mcv.clipRect(mrc);
            psbar.getTextBounds(sbfmt.ctxt, 0, sbfmt.ctxt.length(), mrc);
            // The wider side margin is used, so text centred at w/2 overlaps neither side text.
            // When the text is too wide, it is left-aligned at xl and clipped to the free span.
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
        // While a gesture exists, a result with a non-negative id belongs to it. The link is
        // attached only when the serial matches, and the result never starts playback.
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
        if (link.dlink != DisplayLink.VIDEO_URL && link.dlink != DisplayLink.AUDIO_URL)
            return;

        requestRepaint(true);

        // Adding 1 moves the point just inside the object from its first two coordinates. The
        // lookup then hits the view holding it.
        int x = link.coords[0]+1, y = link.coords[1]+1;
        ScrView rw = getReaderAtPos(x, y);
        /* Play at once if found at the current position, otherwise keep it for the gesture */
        if (rw.smgr.getCurrPos() != null
            && locInfo.req_id == rw.smgr.getCurrPos().getRequestId())
            togglePlayMedia(new ScrMedia(rw.smgr, locInfo.sect, locInfo.scrn, link));
        else {
            gesture = new GestureInfo(locInfo.req_id, x, y, 0, null);
            gesture.link = link;
        }
    }

    @Override
    public void onTouchIdle(GestureDetector det) {
        if (Log.V) Log.v("PBRD FRAME", "onTouchIdle");
        ract.stopDragCommand();
        if (gesture != null)
          gesture.is_idle = true;

        for (ScrView rw : jdev.getAllScrViews()) {
            ScrollTransit st = getScrollTransit(rw);
            if (st != null && st.isScrollPaused()) {
                // Auto-scrolling paused during a touch resumes once input goes idle.
                resumeAutoScrolling(rw);
            }
        }
        if (ract.isFragmentStarted("page_animation_fragment")) {
            PageAnimationState pas = (PageAnimationState) ract.getFragment("page_animation_fragment");
            if (pas != null && pas.isInteractive())
                pas.stopInteraction(true);
        }
        if (isTranslateNeed) {
            // The flag is cleared before showing, so one request gives one translation.
            isTranslateNeed = false;
            showTranslation();
        }
    }
}
