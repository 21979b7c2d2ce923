/*
 * Lists the book metadata tags, each with a fixed native number from 1 to 16 (always ordinal plus
 * one). The books service receives that number from getNativeOrdinal, not ordinal().
 */
package com.cyvevo.bookshelf.lib;

public enum BookTags {
	TAG_TITLE(1),
	TAG_AUTHORS(2),
	TAG_MIME_TYPE(3),
	TAG_GENRES(4),
	TAG_SERIES(5),
	TAG_ISBN(6),
	TAG_PUBLISHER(7),
	TAG_PUBLISH_YEAR(8),
	TAG_ANNOTATION(9),
	TAG_RATING(10),
	TAG_IS_FAVORITE(11),
	TAG_COMPLEAT(12),
	TAG_TIME_OPENED(13),
	TAG_ERRORS(14),
	TAG_HIDE(15),
	TAG_PREVIEW(16);
	
	private BookTags(int nt) {
		mNativeTag = nt;
	}
	
	private int mNativeTag;
	public int getNativeOrdinal() {
		return mNativeTag;
	}
}
