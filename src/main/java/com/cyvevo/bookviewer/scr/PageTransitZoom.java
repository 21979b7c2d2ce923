package com.cyvevo.bookviewer.scr;

import android.graphics.Matrix;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.ScrPos;

/**
 * Zooms from the page as it was to the page at its new scale: the point (new_x, new_y) of the new
 * page starts where (old_x, old_y) was, at 1/scale of its size, and moves and grows into place.
 */
public final class PageTransitZoom extends PageTransitBase {
	private final float old_x, old_y, new_x, new_y, scale;
	private final Matrix m = new Matrix();
	private int layer;

	public PageTransitZoom(ScrPos spos, boolean add_to_front, float old_x, float old_y, float new_x, float new_y, float scale) {
		super(null, spos, add_to_front);
		this.old_x = old_x;
		this.old_y = old_y;
		this.new_x = new_x;
		this.new_y = new_y;
		this.scale = scale > 0 ? scale : 1f;
	}

	@Override
	protected PageViewState makePageView(ScrPos new_spos, boolean double_view) {
		return new PageViewState(new_spos);
	}

	@Override
	void initFloatCoord(DrawWrapper dw, PageViewState pvs) {
		float p = pvs.scroller != null ? pvs.scroller.getCoord() : baseScroller().getCoord();
		float k = 1f / scale + (1f - 1f / scale) * p;
		m.reset();
		m.setScale(k, k, new_x, new_y);
		m.postTranslate((old_x - new_x) * (1 - p), (old_y - new_y) * (1 - p));
		layer = dw.pushMatrix(m);
	}

	@Override
	void exitFloatCoord(DrawWrapper dw, PageViewState pvs) {
		dw.popMatrix(layer);
	}
}
