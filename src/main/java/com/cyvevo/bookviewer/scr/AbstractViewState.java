package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.lib.ScrPos;

/** A view state at a position of a screen manager. */
public abstract class AbstractViewState extends ReaderViewState {
	protected AbstractViewState(ScrPos spos) {
		super(spos.smgr, spos);
	}
}
