package com.cyvevo.bookviewer.lib;

import com.cyvevo.bookviewer.ReaderFrame;

/** Lets a test follow the reader: library state changes, errors and redrawn frames. */
public interface TestsListener {
	void notifyStateChange(StateChange sc);
	void notifyError(ErrLevel level, ErrSource source, String message);
	void notifyFrameChanged(ReaderFrame frame);
	/** The primary view was made with these parameters (ok: the reader has it). */
	void notifyPrimaryView(DisplayParams params, boolean ok);
}
