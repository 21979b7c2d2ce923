package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.lib.ScrManager;

/** Scales the screen view of a page state about a point, from where it was when the pinch began. */
final class PageScaleTransitHelper {
	private final PageViewState page;
	private float scale0, offs_x0, offs_y0;
	private float factor0 = 1f;

	PageScaleTransitHelper(PageViewState page) {
		this.page = page;
	}

	void begin(float factor) {
		ScrManager.ScrnView pv = page.pv;
		if (pv == null)
			return;
		scale0 = pv.getScale() / factor;
		offs_x0 = pv.getOffsX();
		offs_y0 = pv.getOffsY();
		factor0 = factor;
	}

	void apply(float factor, float cx, float cy, float dx, float dy) {
		ScrManager.ScrnView pv = page.pv;
		if (pv == null)
			return;
		pv.setScale(scale0 * factor);
		pv.setOffsX(cx - (cx - offs_x0) * (factor / factor0) + dx);
		pv.setOffsY(cy - (cy - offs_y0) * (factor / factor0) + dy);
		pv.updateMVMatrix();
	}
}
