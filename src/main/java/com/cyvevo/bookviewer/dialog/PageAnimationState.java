package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.scr.PageNoTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ShutterTransit;
import com.cyvevo.bookviewer.scr.ViewSlot;

/**
 * A page turn. An autonomous one runs at once; an interactive one follows the finger (angle is
 * the direction of the swipe) and turns the page when it is released far enough, or stays. The
 * turn shows the next screen sliding over the current one.
 */
public final class PageAnimationState extends StateFragment {
	private ReaderActivity ract;
	private ScrPos pos;
	private boolean forward;
	private int angle;
	private boolean interactive, canceled, started;
	private int cur_x, cur_y;

	private static PageAnimationState make(ReaderActivity ract, ScrPos pos, boolean forward, int angle, boolean interactive) {
		PageAnimationState s = new PageAnimationState();
		Bundle args = new Bundle();
		args.putString("config-name", "page_animation_fragment");
		s.setArguments(args);
		s.ract = ract;
		s.pos = pos;
		s.forward = forward;
		s.angle = angle;
		s.interactive = interactive;
		return s;
	}

	/** A turn that follows the finger from (x, y), forward or back, in the direction angle (0 right to left, 90, 180, -90). */
	public static PageAnimationState makeInteractiveInstance(ReaderActivity ract, ScrPos pos, int x, int y,
			boolean forward, int angle, boolean rtl) {
		PageAnimationState s = make(ract, pos, forward, angle, true);
		s.cur_x = x;
		s.cur_y = y;
		return s;
	}

	/** A turn that runs by itself. */
	public static PageAnimationState makeAutonomousInstance(ReaderActivity ract, ScrPos pos, boolean forward,
			int angle, boolean rtl) {
		return make(ract, pos, forward, angle, false);
	}

	public boolean isInteractive() { return interactive; }
	public boolean isCanceled() { return canceled; }
	public int getAngle() { return angle; }

	public void setCurrentXY(int x, int y) {
		cur_x = x;
		cur_y = y;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!interactive)
			startAnimation(getActivity());
	}

	/** The finger left the page: complete turns it, otherwise the page stays. */
	public void stopInteraction(boolean complete) {
		if (!interactive)
			return;
		interactive = false;
		canceled = !complete;
		if (complete)
			startAnimation(ract);
		else if (ract != null)
			ract.stopPageAnimation();
	}

	/** Puts the turn to the next (or previous) screen into the view's slot; it ends the state when done. */
	public void startAnimation(Activity act) {
		if (started || pos == null || !(act instanceof ReaderActivity))
			return;
		started = true;
		ReaderActivity ra = (ReaderActivity) act;
		ScrManager smgr = pos.smgr;
		ScrPos target = smgr.makeScrPos(pos, pos.getScreNo() + (forward ? 1 : -1));
		ViewSlot slot = ra.frame.getReaderViewSlot(smgr.reader);
		if (slot == null || !smgr.normalizeScrPos(target, !forward)) {
			ra.stopPageAnimation();
			return;
		}
		smgr.requestScrPos(target);
		ReaderViewState next = new PageNoTransit(target);
		new ShutterTransit(slot, next, target, forward);
		ra.frame.setRenderFPS(60, 2);
		ra.frame.requestRepaint(true);
	}
}
