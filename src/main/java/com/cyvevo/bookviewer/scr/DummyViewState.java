package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

/** Nothing to show yet (no position, or the layout is going away): draws nothing until a real state replaces it. */
public final class DummyViewState extends ReaderViewState {
	public DummyViewState(ScrManager smgr) { super(smgr, null); }
	public DummyViewState(ScrPos spos) { super(spos.smgr, spos); }

	@Override
	public void drawTransit(DrawWrapper dw, int flags) { }

	@Override
	public boolean isStable() { return false; }
}
