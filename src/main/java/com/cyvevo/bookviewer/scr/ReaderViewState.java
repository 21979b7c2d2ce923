package com.cyvevo.bookviewer.scr;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;

/**
 * What a screen shows at a time: a still page, a scroll, or a transition between them. The render
 * loop advances it (nextTransit) and draws it (drawTransit). nextTransit answers flags: 1 draw
 * again, 8 the state has ended, 0x10 still running (render at the animation rate).
 */
public abstract class ReaderViewState {
	public final ScrManager smgr;
	protected final ScrPos spos;
	ViewSlot slot;

	protected ReaderViewState(ScrManager smgr, ScrPos spos) {
		this.smgr = smgr;
		this.spos = spos;
	}

	public ScrManager getScrMgr() { return smgr; }
	public ScrPos getScrPos() { return spos; }
	public ViewSlot getSlot() { return slot; }

	public abstract void drawTransit(DrawWrapper dw, int flags);

	public int nextTransit(long now, int flags) { return 0; }

	/** Ends the state; a transition leaves its target in its place. */
	public void stopTransit() { }

	public boolean isTransition() { return false; }

	/** A state the reader may start a gesture from (nothing is moving). */
	public boolean isStable() { return !isTransition(); }
}
