package com.cyvevo.bookviewer.scr;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

/** An open book standing still: the screen at the position on the left, the next one on the right. */
public class BookNoTransit extends PageViewState {
	private final Matrix right_page = new Matrix();

	public BookNoTransit(ScrPos spos) {
		super(spos);
	}

	/** The left page of the spread. */
	public ScrManager.ScrnView getFstScrnView() {
		if (pv == null)
			pv = smgr.makeScrnView(spos);
		return pv;
	}

	@Override
	public void drawTransit(DrawWrapper dw, int flags) {
		super.drawTransit(dw, flags);
		ScrManager.ScrnView left = pv;
		if (left == null)
			return;
		ScrManager.ScrnView next = smgr.makeScrnView(smgr.makeScrPos(spos, spos.getScreNo() + 1));
		if (next == null)
			return;
		Rect scr = smgr.reader.getScreenRect();
		right_page.set(left.getMVMatrix());
		right_page.preTranslate(scr.width() / 2f, 0);
		pv = next;
		int layer = dw.pushMatrix(right_page);
		try {
			drawAllImages(dw, flags);
		} finally {
			dw.popMatrix(layer);
			pv = left;
		}
	}
}
