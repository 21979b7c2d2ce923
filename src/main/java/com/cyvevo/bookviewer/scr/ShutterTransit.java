/*
 * Animates a page change as a boundary that sweeps across the screen, with the outgoing page drawn
 * on one side and the incoming page on the other. The constructor reads an animation time factor
 * and builds a scroller that runs from 0 to 1. It sets up the two slots and starts the scroller
 * only when there is a real next state. On each nextTransit the scroller value becomes progress,
 * which moves the boundary in drawTransit. Once the scroller finishes, progress reaches 1 or
 * either slot is empty, stopTransit puts the remaining state into this transit's slot and jumps to
 * the target position.
 */
package com.cyvevo.bookviewer.scr;

import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ScrPos;

public class ShutterTransit extends AbstractViewState {
	final BookScroller scroller;
	private final RectF clip_rect = new RectF();
	private final boolean forward;
	public final ViewSlot fst;
	public final ViewSlot nxt;
	private float progress;
	final ScrPos trgt_spos;

	public ShutterTransit(ViewSlot vslot, ReaderViewState nxt, ScrPos trgt_spos, boolean forward) {
		super(vslot.get().getScrPos());
		this.trgt_spos = trgt_spos;
		this.forward = forward;
		// A missing next state or a DummyViewState means no animation, so both slots are left
		// null.
		boolean is_anim = nxt != null && !(nxt instanceof DummyViewState);

		// The factor is clamped to 0.1 through 10; for example 0.05 becomes 0.1, which gives the
		// interpolator 1 / 0.1 = 10.
		float factor = ReaderContext.getJniWrapper().getPropertyFloat("prf.gui.anim.time", 1);
		if (factor <= 0.1)
			factor = 0.1f;
		if (factor >= 10)
			factor = 10;
		scroller = new BookScroller(new BookScroller.LinearInterpolator(1.f / factor), 0, 1);
		if (is_anim) {
			this.fst = ViewSlot.create(this);
			this.nxt = ViewSlot.create(nxt);
			this.fst.swap(vslot);
			scroller.start();
		} else
			this.fst = this.nxt = null;
	}

	@Override
	public void drawTransit(DrawWrapper dc, int flags) {
		Rect scr_rect = smgr.reader.getScreenRect();
		// Boundary x: going forward it moves from right to left. On a screen from 0 to 1000 at
		// progress 0.25 it sits at 750 going forward and at 250 going backward.
		float page_step_scr = forward ? scr_rect.right - (int) (progress * scr_rect.width()) : scr_rect.left
				+ (int) (progress * scr_rect.width());

		if (fst.get() != null) {
			// Going forward the outgoing page keeps the part left of the boundary; going backward
			// it keeps the part to the right.
			clip_rect.set(forward ? scr_rect.left : page_step_scr, scr_rect.top, forward ? page_step_scr
					: scr_rect.right, scr_rect.bottom);
			int clip_ind = dc.pushClipRect(clip_rect, true);
			fst.get().drawTransit(dc, flags | 8);
			dc.popClipRect(clip_ind);
		}
		if (nxt.get() != null) {
			clip_rect.set(forward ? page_step_scr : scr_rect.left, scr_rect.top,
					forward ? scr_rect.right : page_step_scr, scr_rect.bottom);
			int clip_ind = dc.pushClipRect(clip_rect, true);
			nxt.get().drawTransit(dc, flags);
			dc.popClipRect(clip_ind);
		}
	}

	@Override
	public void stopTransit() {
		// The incoming page wins if it exists, and the outgoing one is used only when there is no
		// next page; the other slot is emptied.
		if (nxt.get() != null) {
			nxt.swap(getSlot());
			fst.clear();
		} else if (fst.get() != null) {
			fst.swap(getSlot());
			nxt.clear();
		}
		smgr.setCurrentPos(trgt_spos, false);
		ReaderActivity act = ReaderContext.getReaderActivity();
		if (act != null)
			act.stopPageAnimation();
		super.stopTransit();
	}

	@Override
	public int nextTransit(long now, int flags) {
		// Flags from the base class and from both pages are ORed together; ending returns 1 and 8
		// as well, while a running animation adds 0x10.
		int res = super.nextTransit(now, flags);
		if (fst.get() != null)
			res |= fst.get().nextTransit(now, flags | 8);
		if (nxt.get() != null)
			res |= nxt.get().nextTransit(now, flags);
		// Ends at once if either page has gone, before the scroller is even checked.
		if (fst.get() == null || nxt.get() == null) {
			stopTransit();
			return res | 1 | 8;
		}
		if (!scroller.computeScrollOffset(now)) {
			stopTransit();
			return res | 1 | 8;
		}
		progress = scroller.getCoord();
		if (progress >= 1) {
			stopTransit();
			return res | 1 | 8;
		}
		return res | 0x10;
	}

	@Override
	public boolean isTransition() {
		return true;
	}
}
