package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.lib.ScrPos;

/** A page standing still at the position. */
public class PageNoTransit extends PageViewState {
	public PageNoTransit(ScrPos spos) {
		super(spos);
	}
}
