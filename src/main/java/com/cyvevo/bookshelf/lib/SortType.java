package com.cyvevo.bookshelf.lib;

/** Sort key of a book selection; the ordinal is what the database takes. */
public enum SortType {
	EMPTY(SortDirection.ASC),
	TITLE(SortDirection.ASC),
	AUTHOR(SortDirection.ASC),
	SERIES(SortDirection.ASC),
	TIME_ADDED(SortDirection.DES),
	TIME_OPENED(SortDirection.DES);

	private final SortDirection defaultDirection;

	SortType(SortDirection defaultDirection) {
		this.defaultDirection = defaultDirection;
	}

	/** Names and titles read A to Z, times newest first. */
	public SortDirection getDefaultDirection() {
		return defaultDirection;
	}
}
