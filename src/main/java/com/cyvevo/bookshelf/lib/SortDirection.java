package com.cyvevo.bookshelf.lib;

/** Order of a book selection; the ordinal is what the database takes. */
public enum SortDirection {
	ASC,
	DES
}
