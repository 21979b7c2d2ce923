/*
 * Holds the touch and selection context of one reader state: the last command, the touch point,
 * the screen manager, the link and the text selection, plus an editable crop rectangle kept in up
 * to three forms. orig_crop_rect is the base that every edit starts from. book_crop_rect is that
 * base scaled to sheet size, and scrn_crop_rect is its screen-space copy. setCurrControl starts a
 * drag on one of the two selection controls that showSelectionControls creates. Each
 * moveCurrControl call then rebuilds the derived rectangles from orig_crop_rect plus the clamped
 * offset, so offsets never pile up between moves.
 */
package com.cyvevo.bookviewer;

import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.SelectionType;

public class ScrContext {
    private final StateActivity ract;
    /**
     * Fixed for the life of the context; 2 and 3 pick the two crop-editing paths in setCurrControl
     * and moveCurrControl, and any other value only tracks drag offsets.
     */
    private final int state;

    public String cmd;
    public int x, y;
    public ScrManager smgr;
    public ScrLink link;
    public ScrSelection ssel;
    DragControls drag;
    /**
     * Crop rectangle the current drag started from; dragging never changes it, so each move
     * recomputes the others from it.
     */
    public RectF orig_crop_rect;
    /**
     * Sheet index whose width and height scale orig_crop_rect into book_crop_rect.
     */
    public int orig_crop_vpage;
    public RectF book_crop_rect;
    public RectF scrn_crop_rect;

    public int request_progress_pageno;

    ScrContext(StateActivity ract, int state) {
        this.ract = ract;
        this.state = state;
    }

    ScrContext(StateActivity ract, int state, ScrManager smgr) {
        this.ract = ract;
        this.state = state;
        this.smgr = smgr;
    }

    /**
     * Takes the screen manager from the selection; with a null selection both fields stay null.
     */
    ScrContext(StateActivity ract, int state, ScrSelection ssel) {
        this.ract = ract;
        this.state = state;
        if (ssel != null) {
            this.smgr = ssel.smgr;
            this.ssel = ssel;
        }
    }

    ScrContext(StateActivity ract, int state,
                      int x, int y, String cmd, ScrManager smgr, ScrLink link, ScrSelection ssel) {
        this.ract = ract;
        this.state = state;
        this.x = x;
        this.y = y;
        this.cmd = cmd;
        this.smgr = smgr;
        this.link = link;
        this.ssel = ssel;
    }

    public final int getState() {
        return state;
    }

    /**
     * Resets touch, link, selection and drag, but keeps the crop rectangles, the state and
     * request_progress_pageno. The old selection is released only if it is GENERIC and is not
     * new_ssel, so passing the selection being kept avoids releasing it.
     */
    void clean(ScrSelection new_ssel) {
        x = 0;
        y = 0;
        cmd = null;
        smgr = null;
        link = null;
        if (ssel != null && new_ssel != ssel && ssel.type == SelectionType.GENERIC)
            ssel.release();
        ssel = null;
        drag = null;
    }

    public void setSelection(ScrSelection ssel) {
        if (this.ssel != null && this.ssel != ssel && this.ssel.type == SelectionType.GENERIC)
            this.ssel.release();
        // Runs before the field is replaced, so it drops the drag and requests a render through
        // the previous selection; with no previous selection it does nothing.
        if (ssel == null || ssel != this.ssel)
            showSelectionControls(false);
        this.ssel = ssel;
    }

    private float clamp01(float v) {
        if (v > 1.0f)
            v = 1.0f;
        else if (!(v >= 0.0f))
            v = 0.0f;
        return v;
    }

    /**
     * Clamps the given rectangle in place to the 0..1 range and keeps that same object, so later
     * changes by the caller show through. Both derived rectangles are dropped until the next drag
     * rebuilds them.
     */
    public void setCropRect(RectF crop_rect) {
        if (crop_rect == null)
            orig_crop_rect = null;
        else {
            crop_rect.left = clamp01(crop_rect.left);
            crop_rect.top = clamp01(crop_rect.top);
            crop_rect.right = clamp01(crop_rect.right);
            crop_rect.bottom = clamp01(crop_rect.bottom);
            orig_crop_rect = crop_rect;
        }
        book_crop_rect = null;
        scrn_crop_rect = null;
    }

    /**
     * Stores shot_rect itself as the base and a separate copy as scrn_crop_rect, so screen-space
     * edits leave the base alone; no clamping is applied here.
     */
    public void setShotRect(RectF shot_rect) {
        book_crop_rect = null;
        if (shot_rect == null) {
            orig_crop_rect = null;
            scrn_crop_rect = null;
        }
        else {
            orig_crop_rect = shot_rect;
            scrn_crop_rect = new RectF(orig_crop_rect);
        }
    }

    public void showSelectionControls(boolean on) {
        if (ssel != null) {
            if (on) {
                // An existing pair is kept, so turning the controls on twice keeps the current
                // drag index and offsets.
                if (drag == null)
                    drag = new DragControls(new ScrControl(ssel, 0),
                                            new ScrControl(ssel, 1));
            }
            else
                drag = null;
            // Requested in both cases so the controls appear or vanish on screen.
            ssel.smgr.reader.requestRender();
        }
    }

    public ScrControl[] getScrControls() {
        return drag == null ? ScrControl.EMPTY_ARRAY : drag.sctrls;
    }

    public ScrControl getCurrControl() {
        // sctrli is one-based: 0 means no control is held, and out-of-range values also give null.
        return drag != null && drag.sctrli > 0 && drag.sctrli <= drag.sctrls.length ?
            drag.sctrls[drag.sctrli - 1] : null;
    }

    public void setCurrControl(ScrControl sc, int ev_x, int ev_y, boolean drag_whole) {
        // Only state 3 keeps a screen rectangle from one drag to the next.
        if (state != 3)
            scrn_crop_rect = null;
        if (orig_crop_rect == null) {
            book_crop_rect = null;
            scrn_crop_rect = null;
        }
        else if (state == 2) {
            // Example: an orig left of 0.1 on a 1000-wide sheet gives a book left of 100. A zero
            // sheet size leaves book_crop_rect as it was.
            int sw = smgr.getSheetWidth(orig_crop_vpage);
            int sh = smgr.getSheetHeight(orig_crop_vpage);
            if (sw > 0 && sh > 0) {
                if (book_crop_rect == null)
                    book_crop_rect = new RectF();
                book_crop_rect.set(orig_crop_rect.left * sw, orig_crop_rect.top * sh, orig_crop_rect.right * sw, orig_crop_rect.bottom * sh);
            }
        }
        if (drag != null) {
            drag.drag_whole = drag_whole;
            drag.offs_x = 0;
            drag.offs_y = 0;
            drag.start_x = ev_x;
            drag.start_y = ev_y;
            ScrControl[] sctrls = drag.sctrls;
            if (sc != null && sctrls != null)
                for (int i=0; i<sctrls.length; i++)
                    if (sctrls[i] == sc) {
                        drag.sctrli = i + 1;
                        // shift is the anchor's distance from the touch, so start + offs + shift
                        // gives the anchor's position; for example, an anchor at x 120 touched at
                        // 130 gives shift -10.
                        drag.shift_x = (int)sc.anchor.x - ev_x;
                        drag.shift_y = (int)sc.anchor.y - ev_y;
                        return;
                    }
            // A touch on no known control clears the index, so later moves change nothing.
            drag.sctrli = 0;
            drag.shift_x = 0;
            drag.shift_y = 0;
        }
    }

    public void moveCurrControl(int ev_x, int ev_y) {
        ScrControl sc = getCurrControl();

        if (sc != null) {
            // Raw offset from the touch start, replaced below by the clamped value.
            drag.offs_x = ev_x - drag.start_x;
            drag.offs_y = ev_y - drag.start_y;
            if (state == 3) {
                Rect vr = smgr.getViewRect();
                if (scrn_crop_rect == null) {
                    drag.offs_x = 0;
                    drag.offs_y = 0;
                }
                else {
                    // Candidate anchor position, clamped below and then turned back into an
                    // offset.
                    float sc_x = drag.start_x + drag.offs_x + drag.shift_x;
                    float sc_y = drag.start_y + drag.offs_y + drag.shift_y;

                    float l_lim = vr.left, r_lim = vr.right;
                    float t_lim = vr.top, b_lim = vr.bottom;
                    // stk 32 marks the control that moves or grows the whole rectangle
                    if (sc.stk != 32) {
                        // Each moving edge must stay a sixteenth of the view away from its
                        // opposite edge; for example, with a view 1600 wide and a right edge at
                        // 900, dragging the left edge caps the anchor x at 800.
                        float w_lim = vr.width() / 16, h_lim = vr.height() / 16;
                        // Bit 2 moves the left edge, 8 the right, 4 the top and 16 the bottom, as
                        // applied further down; each limit keeps the edge short of its opposite.
                        if ((sc.stk & 2) == 2)
                            r_lim = Math.min(r_lim, scrn_crop_rect.right) - w_lim;
                        if ((sc.stk & 8) == 8)
                            l_lim = Math.max(l_lim, scrn_crop_rect.left) + w_lim;
                        if ((sc.stk & 4) == 4)
                            b_lim = Math.min(b_lim, scrn_crop_rect.bottom) - h_lim;
                        if ((sc.stk & 16) == 16)
                            t_lim = Math.max(t_lim, scrn_crop_rect.top) + h_lim;
                    }
                    if (sc_x < l_lim)
                        sc_x = l_lim;
                    if (sc_x > r_lim)
                        sc_x = r_lim;
                    if (sc_y < t_lim)
                        sc_y = t_lim;
                    if (sc_y > b_lim)
                        sc_y = b_lim;
                    // Worked example: start 500 and shift -10, with the pointer moved to 1000,
                    // gives a candidate of 990, capped to 800, so offs_x becomes 800 - 490 = 310.
                    drag.offs_x = (int)sc_x - (drag.start_x + drag.shift_x);
                    drag.offs_y = (int)sc_y - (drag.start_y + drag.shift_y);
                }
                // Without a screen rectangle the offsets were zeroed above, so this copy starts
                // the edit unmoved.
                if (scrn_crop_rect == null)
                    scrn_crop_rect = new RectF(orig_crop_rect);
                if (sc.stk == 32) {
                    // drag_whole shifts the whole rectangle; otherwise the rectangle only grows to
                    // take in the anchor point.
                    if (drag.drag_whole) {
                        scrn_crop_rect.set(orig_crop_rect);
                        scrn_crop_rect.left += drag.offs_x;
                        scrn_crop_rect.right += drag.offs_x;
                        scrn_crop_rect.top += drag.offs_y;
                        scrn_crop_rect.bottom += drag.offs_y;
                    } else {
                        scrn_crop_rect.union(getDragPointerX(), getDragPointerY());
                    }
                }
                else {
                    // Rebuilt from the base on each move, so a corner control adds its x and y
                    // offsets exactly once.
                    scrn_crop_rect.set(orig_crop_rect);
                    if ((sc.stk & 2) == 2)
                        scrn_crop_rect.left += drag.offs_x;
                    if ((sc.stk & 8) == 8)
                        scrn_crop_rect.right += drag.offs_x;
                    if ((sc.stk & 4) == 4)
                        scrn_crop_rect.top += drag.offs_y;
                    if ((sc.stk & 16) == 16)
                        scrn_crop_rect.bottom += drag.offs_y;
                }
            }
            if (state == 2) {
                if (scrn_crop_rect == null) {
                    drag.offs_x = 0;
                    drag.offs_y = 0;
                }
                else {
                    float sc_x = drag.start_x + drag.offs_x + drag.shift_x;
                    float sc_y = drag.start_y + drag.offs_y + drag.shift_y;

                    // State 2 limits use the crop page rectangle with a quarter-size margin, wider
                    // than the sixteenth used in state 3.
                    RectF scr_rect = smgr.calcCropPageRect();
                    float l_lim = scr_rect.left, r_lim = scr_rect.right;
                    float t_lim = scr_rect.top, b_lim = scr_rect.bottom;
                    float w_lim = scr_rect.width() / 4, h_lim = scr_rect.height() / 4;
                    if ((sc.stk & 2) == 2)
                        r_lim = Math.min(r_lim, scrn_crop_rect.right) - w_lim;
                    if ((sc.stk & 8) == 8)
                        l_lim = Math.max(l_lim, scrn_crop_rect.left) + w_lim;
                    if ((sc.stk & 4) == 4)
                        b_lim = Math.min(b_lim, scrn_crop_rect.bottom) - h_lim;
                    if ((sc.stk & 16) == 16)
                        t_lim = Math.max(t_lim, scrn_crop_rect.top) + h_lim;

                    if (sc_x < l_lim)
                        sc_x = l_lim;
                    if (sc_x > r_lim)
                        sc_x = r_lim;
                    if (sc_y < t_lim)
                        sc_y = t_lim;
                    if (sc_y > b_lim)
                        sc_y = b_lim;
                    drag.offs_x = (int)sc_x - (drag.start_x + drag.shift_x);
                    drag.offs_y = (int)sc_y - (drag.start_y + drag.shift_y);
                }
                // book_crop_rect is rebuilt from the scaled base, and the drag offsets are added
                // to it without scaling.
                int sw = smgr.getSheetWidth(orig_crop_vpage);
                int sh = smgr.getSheetHeight(orig_crop_vpage);
                if (sw > 0 && sh > 0) {
                    if (book_crop_rect == null)
                        book_crop_rect = new RectF();
                    book_crop_rect.set(orig_crop_rect.left * sw, orig_crop_rect.top * sh, orig_crop_rect.right * sw, orig_crop_rect.bottom * sh);
                    if (sc.stk == 32 && drag.drag_whole) {
                        book_crop_rect.left += drag.offs_x;
                        book_crop_rect.right += drag.offs_x;
                        book_crop_rect.top += drag.offs_y;
                        book_crop_rect.bottom += drag.offs_y;
                    }
                    else {
                        if ((sc.stk & 2) == 2)
                            book_crop_rect.left += drag.offs_x;
                        if ((sc.stk & 8) == 8)
                            book_crop_rect.right += drag.offs_x;
                        if ((sc.stk & 4) == 4)
                            book_crop_rect.top += drag.offs_y;
                        if ((sc.stk & 16) == 16) {
                            book_crop_rect.bottom += drag.offs_y;
                        }
                    }
                }
            }
        }
    }

    public int getDragOffsX() {
        // Reads drag once so the null check and the field read use the same object.
        DragControls d = drag;
        return d != null ? d.offs_x : 0;
    }

    public int getDragOffsY() {
        DragControls d = drag;
        return d != null ? d.offs_y : 0;
    }

    public int getDragPointerX() {
        DragControls d = drag;
        // Anchor position of the held control, in the same coordinates as the touch events.
        return d == null ? 0 : d.start_x + d.offs_x + d.shift_x;
    }

    public int getDragPointerY() {
        DragControls d = drag;
        return d == null ? 0 : d.start_y + d.offs_y + d.shift_y;
    }

    /**
     * Drag state for the pair of selection controls: sctrli is the one-based held index, start is
     * the touch-down point, shift is the anchor-to-touch distance, and offs is the clamped
     * movement since touch-down.
     */
    static class DragControls {
        ScrControl[] sctrls;
        int sctrli, start_x, start_y, shift_x, shift_y;
        int offs_x, offs_y;
        boolean drag_whole;

        DragControls(ScrControl... sctrls) {
            this.sctrls = sctrls;
        }
    }
}
