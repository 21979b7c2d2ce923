package com.cyvevo.bookviewer;

/** What the reader screen is doing: reading, editing the page crop, or editing a screenshot. */
public enum ReaderMode {
	READER,
	CROP_EDITOR,
	SHOT_EDITOR
}
