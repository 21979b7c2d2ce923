package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

/** A page standing still at the position. */
public class PageNoTransit extends PageViewState {
	public PageNoTransit(ScrPos spos) {
		super(spos);
	}

	/** The screen shown, made now if it wasn't. */
	public ScrManager.ScrnView getScrnView() {
		if (pv == null)
			pv = smgr.makeScrnView(spos);
		return pv;
	}
}
