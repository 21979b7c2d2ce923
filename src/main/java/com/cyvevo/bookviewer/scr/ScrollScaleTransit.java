package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.lib.ScrManager;

/**
 * A pinch on the scroll: the screen under the fingers is scaled as a preview; when the fingers
 * leave, the library lays the text out at the new font size.
 */
public final class ScrollScaleTransit extends AbstractScaleTransit {
	private final ScrManager.ScrnView scrn;
	private float scale0;

	public ScrollScaleTransit(ScrollNoTransit scroll, ScrManager.ScrnView scrn) {
		super(scroll);
		this.scrn = scrn;
	}

	@Override
	protected void begin() {
		if (scrn != null)
			scale0 = scrn.getScale() / factor;
	}

	@Override
	protected void apply(float factor, float cx, float cy, float dx, float dy) {
		if (scrn == null)
			return;
		scrn.setScale(scale0 * factor);
		scrn.updateMVMatrix();
	}
}
