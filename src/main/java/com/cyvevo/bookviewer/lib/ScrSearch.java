package com.cyvevo.bookviewer.lib;

/**
 * A text search in the book around the current position of a screen manager. The library finds
 * hits forward and backward in steps (searchResume asks for more) and reports through
 * JniWrapper.notifyObjectChange; update() then reads the counts. The shown hit is an index:
 * positive forward, negative backward, 0 before any is shown.
 */
public final class ScrSearch extends NativeHandleWrapper {
	public final ScrManager smgr;
	private volatile int forward_count, backward_count, selection_index;
	private volatile boolean finished;

	private ScrSearch(long ptr, ScrManager smgr) {
		super(ptr);
		this.smgr = smgr;
	}

	/** Starts searching text in the layout of smgr, and makes it that layout's search; null if the library can't. */
	public static ScrSearch start(ScrManager smgr, String text, boolean match_case, boolean whole_words) {
		if (smgr == null || text == null || text.length() == 0 || smgr.isExiting())
			return null;
		long ptr = startSearch0(smgr.getObjPtr(), text, match_case, whole_words);
		if (ptr == 0)
			return null;
		ScrSearch s = new ScrSearch(ptr, smgr);
		smgr.setScrSearch(s);
		return s;
	}

	/** Reads the counts found so far and whether the search has ended. */
	public void update() {
		if (isNativeReleased())
			return;
		int[] st = getState0(getObjPtr());
		if (st == null || st.length < 4)
			return;
		forward_count = st[0];
		backward_count = st[1];
		selection_index = st[2];
		finished = st[3] != 0;
	}

	public int getForwardCount() { return forward_count; }
	public int getBackwardCount() { return backward_count; }
	public int getSelectionIndex() { return selection_index; }
	public boolean isFinished() { return finished; }

	/** Asks the library for more hits past those found. */
	public void searchResume() {
		if (!isNativeReleased()) {
			finished = false;
			resume0(getObjPtr());
		}
	}

	/** Shows the next hit forward (moving the screen to it), if there is one. */
	public void showNextSelection() { show(selection_index + (selection_index == -1 ? 2 : 1)); }

	/** Shows the next hit backward, if there is one. */
	public void showPrevSelection() { show(selection_index - (selection_index == 1 ? 2 : 1)); }

	private void show(int index) {
		if (isNativeReleased() || index > forward_count || -index > backward_count || index == 0)
			return;
		selection_index = index;
		showSelection0(getObjPtr(), index);
	}

	/** Has the library mark the hits on the screens shown now. */
	public void updateSelections() {
		if (!isNativeReleased())
			updateSelections0(getObjPtr());
	}

	private static native long startSearch0(long smgr, String text, boolean match_case, boolean whole_words);
	/** forward count, backward count, shown index, finished */
	private static native int[] getState0(long search);
	private static native void resume0(long search);
	private static native void showSelection0(long search, int index);
	private static native void updateSelections0(long search);
}
