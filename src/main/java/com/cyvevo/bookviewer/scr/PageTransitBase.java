/*
 * Drives an animated change from one page position to another, holding the pages that take part in
 * an ordered list of slots. The constructor reads the animation length and builds a base scroller.
 * Each addPageTransit call queues a new page view, either in front of or behind the others.
 * nextTransit advances every slot's view and scroller, drops slots that have been passed, and
 * stops the whole transit once no scroller is running. For an interactive transit, the base
 * scroller stays paused until the interaction ends; it is then restarted from the current
 * progress. Subclasses create the page views and set up the drawing coordinates used by
 * drawTransit.
 */
package com.cyvevo.bookviewer.scr;

import android.graphics.Rect;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

import java.util.ArrayList;
import java.util.List;

public abstract class PageTransitBase extends AbstractViewState {
    final PageAnimationState past;
    /**
     * ViewSlot entries whose PageViewState is drawn and advanced in list order; with add_to_front
     * the newest page sits at index 0.
     */
    final List slots;

    boolean animation_stop_requested;
    final boolean add_to_front;
    boolean interactive;
    boolean cancelled;

    private final float animation_time;
    private final BookScroller base_scroller;

    /**
     * The position committed when the transit stops. It starts as spos, is moved by each
     * addPageTransit, and is reset to spos if the interaction is cancelled.
     */
    ScrPos trgt_spos;

    public PageTransitBase(PageAnimationState past, ScrPos spos, boolean add_to_front) {
        super(spos);
        this.past = past;
        slots = new ArrayList();
        this.add_to_front = add_to_front;
        interactive = past != null && past.isInteractive();
        cancelled = past != null && past.isCanceled();
        // Example: a property of 6 becomes 12 for a 3D curl and is then clamped to 10; any result
        // is kept within 0.1 to 10.
        float anim_time = ReaderContext.getJniWrapper().getPropertyFloat("prf.gui.anim.time", 1f);
        if (this instanceof PageTransitCurl3D) anim_time *= 2f;
        if (anim_time <= 0.1F) anim_time = 0.1f;
        if (anim_time >= 10F) anim_time = 10f;
        this.animation_time = anim_time;
        // genScroller reads animation_time and interactive, so both must be set before this call.
        base_scroller = genScroller();
        trgt_spos = spos;
    }

    @Override
    public void stopTransit() {
        // Every slot is cleared before the list is emptied, so no page view stays linked to this
        // transit.
        for (Object o: slots) {
            ViewSlot vs = (ViewSlot) o;
            vs.clear();
        }
        slots.clear();
        ReaderActivity act = ReaderContext.getReaderActivity();
        if (act != null) {
            // The flag makes the activity's stopPageAnimation run at most once, even when
            // stopTransit is reached repeatedly.
            if (!animation_stop_requested) {
                animation_stop_requested = true;
                act.stopPageAnimation();
            }
        }
        super.stopTransit();

        // The target position is committed only while the activity is still alive.
        if (act != null && !act.isFinishing()) {
            trgt_spos.smgr.requestScrPos(trgt_spos);
            trgt_spos.smgr.setCurrentPos(trgt_spos, false);
        }
    }

    final BookScroller genScroller() {
        // The interpolator rate is the reciprocal of the duration, so a 2-second animation moves
        // the value from 0 to 1 at 0.5 per second.
        BookScroller scroller = new BookScroller(new BookScroller.LinearInterpolator(1.0F / animation_time), 0, 1);
        scroller.start();
        if (interactive) scroller.pause();
        return scroller;
    }

    final BookScroller baseScroller() {
        return base_scroller;
    }

    public void addPageTransit(ScrPos trgt_spos) {
        // A null target, or a transit already cancelled, leaves the slots unchanged.
        if (trgt_spos != null && !cancelled) {
            this.trgt_spos = trgt_spos;
            trgt_spos.smgr.requestScrPos(trgt_spos);
            if (add_to_front) {
                // The page being pushed back gets a scroller if it had none, because the new front
                // page is added without its own scroller.
                if (slots.size() > 0) {
                    PageViewState pvs = (PageViewState) ((ViewSlot) slots.get(0)).get();
                    if (pvs.scroller == null)
                        pvs.scroller = genScroller();
                }
                PageViewState new_pvs = makePageView(trgt_spos, false);
                new_pvs.reset_pv = true;
                slots.add(0, ViewSlot.create(new_pvs));
            } else {
                PageViewState new_pvs = makePageView(trgt_spos, false);
                new_pvs.reset_pv = true;
                slots.add(ViewSlot.create(new_pvs));
                if (new_pvs.scroller == null)
                    new_pvs.scroller = genScroller();
            }
        }
    }

    protected abstract PageViewState makePageView(ScrPos new_spos, boolean double_view);

    protected float getInteractiveProgress() { return 0;}

    @Override
    public int nextTransit(long curr_time, int ms_labels) {
        // Bit 1 is always set in the labels passed on, here and in drawTransit.
        ms_labels |= 1;
        int retval = super.nextTransit(curr_time, ms_labels);

        // This block runs once, on the first step after the user releases an interactive transit.
        if (interactive && !past.isInteractive()) {
            interactive = false;
            cancelled = past.isCanceled();
            float cur_prc = getInteractiveProgress();
            float anim_time;
            if (cancelled) {
                trgt_spos = spos;
                spos.smgr.requestScrPos(spos);
                // Example with a 1-second animation at progress 0.3: cancelling runs backward for
                // -0.3s, while completing runs forward for the remaining 0.7s. Both are kept at
                // least 0.0001 away from zero.
                anim_time = -animation_time * cur_prc;
                if (anim_time > -0.0001F) anim_time = -0.0001F;
            }
            else {
                anim_time = animation_time*(1 - cur_prc);
                if (anim_time < 0.0001F) anim_time = 0.0001F;
            }
            base_scroller.reset(new BookScroller.LinearInterpolator(1.0F/anim_time, cur_prc), 0, 1);
            base_scroller.start(curr_time);
            base_scroller.computeScrollOffset(curr_time);
                for (int slot_idx = 0; slot_idx < slots.size(); slot_idx++) {
                    PageViewState pvs = (PageViewState) ((ViewSlot) slots.get(slot_idx)).get();
                    if (pvs != null)
                        pvs.stopInteraction(past);
                }
        }

        boolean is_running = false;
        for (int slot_idx = 0; slot_idx < slots.size(); slot_idx++) {
            ViewSlot tmp_slt = (ViewSlot) slots.get(slot_idx);
            PageViewState pvs = (PageViewState) tmp_slt.get();
            // Empty slots are removed, and the index is stepped back so the next slot is not
            // skipped.
            if (pvs == null) {
                slots.remove(slot_idx);
                slot_idx -= 1;
                continue;
            }
            // The page view is created on first use, from this slot's own position.
            if (pvs.pv == null)
                pvs.pv = pvs.smgr.makeScrnView(pvs.spos);
            retval |= pvs.nextTransit(curr_time, ms_labels);
            if (pvs.slot == tmp_slt) {
                if (pvs.scroller != null) {
                    if (pvs.scroller.isPaused() && !interactive)
                        pvs.scroller.resume(curr_time);
                    if (!pvs.scroller.computeScrollOffset(curr_time)) {
                        // A finished scroller means this page has fully arrived: slots behind it
                        // (add_to_front) or in front of it are stopped and removed.
                        if (add_to_front) {
                            for(;slots.size() > slot_idx+1;) {
                                ViewSlot tmp_slot = (ViewSlot) slots.get(slots.size()-1);
                                tmp_slot.get().stopTransit();
                                slots.remove(tmp_slot);
                            }
                        } else {
                            for (int i = 0; i < slot_idx; i++) {
                                ViewSlot tmp_slot = (ViewSlot) slots.get(0);
                                tmp_slot.get().stopTransit();
                                slots.remove(tmp_slot);
                            }
                            // Once the earlier slots are removed the finished page sits at index
                            // 0, so the index is reset to match.
                            slot_idx = 0;
                        }
                    } else
                        is_running = true;
                }
            } else
                // still not activated
                slot_idx -= 1;
        }
        // With no scroller still running, the transit stops itself and returns 0x11; otherwise
        // 0x10 is added to the result.
        if (!is_running) {
            stopTransit();
            return 0x11;
        } else
            retval |= 0x10;
        return retval;
    }

    abstract void initFloatCoord(DrawWrapper dw, PageViewState pvs);

    abstract void exitFloatCoord(DrawWrapper dw, PageViewState pvs);

    @Override
    public void drawTransit(DrawWrapper dw, int ms_labels) {
        ms_labels |= 1;
        final int ol_ms_labels = ms_labels;
        for (Object o: slots) {
            PageViewState pvs = (PageViewState) ((ViewSlot) o).get();
            if (pvs != null && pvs.pv != null) {
                ScrManager smgr = this.smgr;
                // Only a 3D curl's front page in multi-column mode gets a book binding drawn
                // behind it.
                if (smgr.is_multi_column && pvs instanceof PageTransitCurl3D.FrontViewState) {
                    Rect binding = smgr.reader.getBookBindingRect();
                    if (pvs.pv.getHeight() >= binding.height())
                        dw.drawBookBinding(binding.left, binding.top, binding.right, binding.bottom);
                    else {
                        // Example: a binding centred at y=500 with a 400px page gives a band from
                        // 300 to 700.
                        int offset_top = binding.centerY() - pvs.pv.getHeight()/2;
                        int offset_bot = binding.centerY() + pvs.pv.getHeight()/2;
                        dw.drawBookBinding(binding.left, offset_top, binding.right, offset_bot);
                    }
                }
                // initFloatCoord and exitFloatCoord wrap each page's drawing; the finally block
                // makes the exit run even when drawing throws.
                initFloatCoord(dw, pvs);
                try {
                    if (!(pvs instanceof PageTransitCurl3D.FrontViewState))
                        dw.drawPageBorders(pvs.pv.getWidth(), pvs.pv.getHeight());
                    if (pvs.pv.isTransient()) {
                        // Transient page views are drawn with bit 8 added to the labels.
                        pvs.drawAllImages(dw, 8 | ol_ms_labels);
                    } else
                        pvs.drawAllImages(dw, ms_labels);
                } finally {
                    exitFloatCoord(dw, pvs);
                }
            }
        }
    }

    @Override
    public boolean isTransition() {return true;}
}
