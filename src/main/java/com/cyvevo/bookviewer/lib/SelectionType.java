package com.cyvevo.bookviewer.lib;

/** What a selection on the screen is: the user's text selection, a bookmark, or the spoken text. */
public enum SelectionType {
	GENERIC,
	BOOKMARK,
	TTS,
	SEARCH;

	public static final SelectionType[] VALUES = values();
}
