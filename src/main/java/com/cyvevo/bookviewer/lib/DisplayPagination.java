package com.cyvevo.bookviewer.lib;

/** How a section is laid out: cut into screens, or as one continuous scroll. */
public enum DisplayPagination {
	PAGINATED,
	SCROLLED;

	public static final DisplayPagination[] VALUES = values();
}
