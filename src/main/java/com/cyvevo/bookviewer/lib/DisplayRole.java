package com.cyvevo.bookviewer.lib;

/** What a screen manager shows: the book, a footnote, or the page of the crop editor. */
public enum DisplayRole {
	PRIMARY,
	FOOTNOTE,
	CROP_EDITOR
}
