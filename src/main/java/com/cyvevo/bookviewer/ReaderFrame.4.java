package com.cyvevo.bookviewer;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.EditBookmark;
import com.cyvevo.bookviewer.dialog.StateFragment;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrView;
import java.util.List;
import java.util.Locale;

public final class ReaderFrame extends FrameLayout implements GestureListener {
    public BookSurface book_surface;

    public final ReaderActivity ract; // shortcut to find reader activity
    public final JniWrapper jdev;      // shortcut to find JNI device object

    final GestureDetector gesture_detector;
    final ReaderAreas areas;

    public final Rect full_scrn_rect;
    private int full_width, full_height;

    int fps_draw_frames, fps_surf_frames;
    long fps_timestamp;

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
     * Hit-tests the selection controls at a point. Controls with stk 32 are skipped in the first
     * pass, and hidden controls are skipped unless they show a page begin or end. Among the
     * controls whose bounds contain the point, the one with the nearest centre wins, and on a tie
     * the first one is kept.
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
        // The fallback runs only when nothing was hit and a screen control rectangle exists. It
        // builds a square of 2*CELL_SIZE around the touch and matches when that square straddles
        // any of the four rectangle edges.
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

                // Snapping changes the matched control's anchor and bounds in place, so later
                // drags start from the touch point.
                if (nearest_ctrl != null) { // snap to rectangle side
                    nearest_ctrl.anchor.set(x, y);
                    nearest_ctrl.bounds.set(receptor_x, receptor_y, receptor_r, receptor_b);
                }
                // Only the first stk 32 control is ever tested, whether it matched or not.
                break;
            }
        }

        return nearest_ctrl;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                final int x = Math.round(event.getX());
                final int y = Math.round(event.getY());
                final ReaderView rw = getReaderAtPos(x, y);
                if (rw != null && rw.smgr.dmode == DisplayMode.SCROLL) {
                    final ScrCoords coords = rw.smgr.convertPageCoords(x, y, true);
                    // One wheel unit scrolls 1/20 of the frame size. For example, with a height of
                    // 2000 and a vscroll of -1, the view scrolls by -100 px. The coordinates are
                    // converted here, before the values are captured for the surface's queued
                    // runnable.
                    final int scrl_x = (int) (event.getAxisValue(MotionEvent.AXIS_HSCROLL) * full_width / 20f);
                    final int scrl_y = (int) (event.getAxisValue(MotionEvent.AXIS_VSCROLL) * full_height / 20f);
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            book_surface.eInkCanvas();

            // Only ACTION_DOWN counts as user activity and can start a selection, screenshot or
            // control grab.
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
            // Any child other than the book surface is a dialog overlay, and it gets the event
            // first. If it does not consume the event, processing falls through.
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
                ScrControl sctrl = nearestScrControl(event.getX(), event.getY());
                if (sctrl != null && onCtrlTouchEvent(sctrl, event)) {
                    ract.keepOnTextSelection();
                    ract.dmgr.closeAllToShowText();
                    return true;
                }
            }

            // Fast screenshot selection
            if (bcast_user_act && canCreateFastShot()) {
                final int x = Math.round(event.getX());
                final int y = Math.round(event.getY());
                final ReaderView rw = getReaderAtPos(x, y);
                final ScrCoords coords = rw.smgr.convertPageCoords(x, y, false);
                if (coords != null) {
                    ract.toScreenshot(rw.smgr.makeScrSelection(coords), x, y, mmToPixels(3));
                    ReaderContext.ctx_dlg_ssel.is_deleted = true;
                    ract.dmgr.closeAllToShowText();
                    // The press is still fed to the detector so it tracks the pointer, and then
                    // all gesture features are forced off for this touch.
                    gesture_detector.onTouchEvent(event);
                    gesture_detector.setFeatureForced(GestureDetector.Feature.NONE, true);
                    book_surface.requestRender();
                }
                // The press is consumed even if the point maps to no page coordinates.
                return true;
            }

            // Fast text selection
            if (bcast_user_act && canCreateFastSelection()) {
                final int x = Math.round(event.getX());
                final int y = Math.round(event.getY());
                final ReaderView rw = getReaderAtPos(x, y);
                final ScrCoords coords = rw.smgr.convertPageCoords(x, y, false);
                if (coords != null) {
                    gesture_detector.setFeatureForced(GestureDetector.Feature.SELECT_TXT, false);
                    ReaderContext.setSelection(rw.smgr.makeScrSelection(coords));
                    gesture_detector.onTouchEvent(event);
                    book_surface.requestRender();
                }
                return true;
            }

            // If not started or not triggered - try move existing selection control
            ReaderContext.DragControls drg_ctrl = ReaderContext.getDragControls();
            // Once a control is being dragged, later events bypass the gesture detector and go
            // straight to that control.
            if (drg_ctrl != null && drg_ctrl.getCurrControl() != null) {
                onCtrlTouchEvent(drg_ctrl.getCurrControl(), event);
                return true;
            }

            // Lookup drag controls and long tap creation by nearest control
            if (bcast_user_act) {
                ScrControl sctrl = nearestScrControl(event.getX(), event.getY());
                if (sctrl != null) {
                    // A handled control press cancels any pending long click.
                    if (onCtrlTouchEvent(sctrl, event)) {
                        ract.dmgr.longClickCancel();
                    }
                }
            }

            gesture_detector.onTouchEvent(event);
            // While erasing, the e-ink canvas is refreshed on every event except the initial
            // press.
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
        // Canvas refreshes on finger movement are needed only for note drawing.
        if (!gesture_detector.isFeatureEnabled(GestureDetector.Feature.DRAWNOTE))
            return;
        book_surface.eInkCanvas();
    }

    /**
     * This always returns true, so callers that test the result always take their handled branch.
     * It acts on the screen manager from the drag controls' smgr_id, not on the one belonging to
     * sctrl.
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

                        // Modes 1 and 6 both open the colour dialog. Any unlisted mode opens the
                        // general bookmark dialog.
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
                // On press, the selection start and end are resynced from the anchors of every
                // drawn control. stk 0 sets the start and any other stk sets the end.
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
                ReaderContext.moveCurrControl(x, y);
                if (ReaderContext.ctx_dlg_ssel != null && (!sctrl.not_drawn_at_all || drg_ctrl.is_dragging)) {
                    // The drag pointer is used here, not the raw event position. Text is
                    // reselected only if the control is drawn or a drag is in progress.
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
     * Looks up the tap-zone command. The position is normalised to 0..1 over the full screen, so
     * x=540 on a 1080-wide screen at left 0 gives 0.5. ctrl bits: 1 means a long tap, 2 means the
     * gesture zone is enabled, and 4 means the backlight zone is enabled. Display modes not listed
     * leave zmode null.
     */
    Cmd getCommandAtPos(ReaderView rw, int x, int y, String gstr, boolean is_long) {
        int ctrl = is_long ? 1 : 0;
        if (areas == null || rw == null)
            return null;
        ReaderAreas.Mode zmode = null;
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
     * Views are scanned from the last one, so the topmost active view containing the point wins.
     * If none contains it, the primary reader is returned even though it lies outside that view.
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

    private boolean runAreasAction(ReaderView rw, Cmd cmd) {
        // The view gets the first chance at the command, and the activity handles it when there is
        // no view or the view declines. This always returns true.
        if (rw == null || !rw.onGotoAction(cmd)) {
            ract.onAction(rw, cmd);
        }
        return true;
    }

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
     * Returns whether anything was closed or stopped. For audio documents it returns false and
     * skips the repaint even when something was closed.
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

        for (ScrView sc : jdev.getAllScrViews()) {
            if (isAutoScrolling(sc)) {
                repaint = true;
                stopAutoScrolling(sc, false);
            }
        }

        // Check not-primary readers. If not deleted already - release.
        ScrView[] all_views = jdev.getAllScrViews();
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

        // Locale.ROOT keeps the upper-casing independent of the device language.
        String mimeType = ReaderContext.getJniWrapper().getPropertyValue("doc.mime-type").toUpperCase(Locale.ROOT);
        if (mimeType.contains("AUDIO"))
            repaint = false;
        if (repaint)
            requestRepaint(false);
        return repaint;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        fps_draw_frames++;
        printFPS();

        try {
            // Throwable is caught so that a draw failure is logged instead of taking down the
            // activity.
            super.dispatchDraw(canvas);
        } catch (Throwable t) {
            Log.e("PBRD FRAME", t, "Error during book draw");
        }
    }

    /**
     * Logs at most once every 2 seconds. For example, 120 frames over 2400 ms gives 50.0. The
     * counters reset even when debug logging is off.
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
}
