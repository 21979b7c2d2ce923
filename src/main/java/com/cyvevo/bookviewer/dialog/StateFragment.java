package com.cyvevo.bookviewer.dialog;

import net.lanlelin.ui.theme.android.AndroidFragment;

/**
 * A state of the reader screen that lives as a fragment while it lasts (a drawer, a page turn,
 * dragging, scaling); the frame removes it by its tag when the state ends.
 */
public abstract class StateFragment extends AndroidFragment {
	/** A new touch went down: a state that waits for one may end or change. */
	public void checkState() { }
}
