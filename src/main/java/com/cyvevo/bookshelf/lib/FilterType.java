package com.cyvevo.bookshelf.lib;

/** The book field a filter tests; the ordinal is what the database takes. */
public enum FilterType {
	TYPE,
	FAVORITE,
	READ_STATUS,
	WAS_OPEND
}
