package com.cyvevo.bookviewer.scr;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.dialog.PageAnimationState;
import com.cyvevo.bookviewer.lib.ScrPos;

/**
 * The page turn of an open book: the front page (the one turning) moves off over the page under
 * it as the turn goes on; on a canvas the curl is drawn as that slide.
 */
public final class PageTransitCurl3D extends PageTransitBase {
	/** The page being turned. */
	public static final class FrontViewState extends PageViewState {
		public FrontViewState(ScrPos spos) { super(spos); }
	}

	private final Matrix m = new Matrix();
	private int layer;

	public PageTransitCurl3D(PageAnimationState past, ScrPos spos, boolean add_to_front) {
		super(past, spos, add_to_front);
	}

	@Override
	protected PageViewState makePageView(ScrPos new_spos, boolean double_view) {
		return double_view ? new PageViewState(new_spos) : new FrontViewState(new_spos);
	}

	@Override
	void initFloatCoord(DrawWrapper dw, PageViewState pvs) {
		m.reset();
		if (pvs instanceof FrontViewState) {
			float p = pvs.scroller != null ? pvs.scroller.getCoord() : baseScroller().getCoord();
			Rect scr = smgr.reader.getScreenRect();
			m.setTranslate((add_to_front ? p - 1 : -p) * scr.width(), 0);
		}
		layer = dw.pushMatrix(m);
	}

	@Override
	void exitFloatCoord(DrawWrapper dw, PageViewState pvs) {
		dw.popMatrix(layer);
	}
}
