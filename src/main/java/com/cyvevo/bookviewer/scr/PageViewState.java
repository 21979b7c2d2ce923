package com.cyvevo.bookviewer.scr;

import android.view.animation.AnimationUtils;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

/**
 * One screen of the book shown as a page: the screen view (pv) at the position, drawn with its
 * tiles, selections and video. In a page transition each page has its own scroller.
 */
public class PageViewState extends AbstractViewState {
	public ScrManager.ScrnView pv;
	public BookScroller scroller;
	/** Take the screen view again before the next frame (the position changed). */
	public boolean reset_pv;

	public PageViewState(ScrPos spos) {
		super(spos);
	}

	@Override
	public int nextTransit(long now, int flags) {
		if (pv == null || reset_pv) {
			pv = smgr.makeScrnView(spos);
			reset_pv = false;
			return 1;
		}
		return 0;
	}

	@Override
	public void drawTransit(DrawWrapper dw, int flags) {
		if (pv == null)
			pv = smgr.makeScrnView(spos);
		drawAllImages(dw, flags);
	}

	/** Draws the screen's tiles, then its selections and video, through the screen's matrix. */
	public void drawAllImages(DrawWrapper dw, int flags) {
		if (pv == null)
			return;
		int layer = dw.pushMatrix(pv.getMVMatrix());
		try {
			for (ScrImage img : smgr.getAllScrImages())
				if (img.secno == pv.sectno && img.scrno == pv.screno && img.getSurfaceData() != null)
					dw.drawScrTileImage(img, 0);
			dw.drawSelections(smgr, pv.sectno, pv.screno, flags);
			dw.drawVideo(smgr, pv.sectno, pv.screno, flags);
		} finally {
			dw.popMatrix(layer);
		}
	}

	/** The finger left the page: a paused page turn goes on by itself. */
	public void stopInteraction(PageAnimationState past) {
		if (scroller != null && scroller.isPaused())
			scroller.resume(AnimationUtils.currentAnimationTimeMillis());
	}
}
