package com.cyvevo.bookviewer.lib;

/** How a section is laid out: cut into pages, flowing as one scroll, or cut into screens of a scroll. */
public enum DisplayPagination {
	PAGINATED,
	FLOW,
	SCREENED;

	public static final DisplayPagination[] VALUES = values();
}
