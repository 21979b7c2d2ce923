package com.cyvevo.bookshelf.lib;

/** The role of a catalog link (OPDS rel and MIME type, resolved). */
public enum LinkType {
	UNKNOWN,
	START,
	SELF,
	UP,
	NEXT,
	FEED,
	COMPLETE_ENTRY,
	FACET,
	BOOKSHELF,
	SUBSCRIPTIONS,
	OPEN_SEARCH,
	TERM_SEARCH,
	IMAGE,
	THUMBNAIL,
	HTML,
	ACQUISITION,
	ACQUISITION_BUY,
	ACQUISITION_FREE,
	ACQUISITION_BORROW,
	ACQUISITION_SUBSCRIBE,
	ACQUISITION_SAMPLE,
	ACQUISITION_PREVIEW;

	/** True for every way to get the book itself (buy, free, borrow, subscribe, sample, preview). */
	public boolean isAcquisition() {
		return ordinal() >= ACQUISITION.ordinal();
	}

	/** The type stored by its ordinal; UNKNOWN for an ordinal out of range. */
	public static LinkType valueOf(int ordinal) {
		LinkType[] values = values();
		return ordinal >= 0 && ordinal < values.length ? values[ordinal] : UNKNOWN;
	}
}
