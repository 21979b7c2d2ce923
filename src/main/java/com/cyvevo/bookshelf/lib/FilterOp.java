package com.cyvevo.bookshelf.lib;

/** How a filter value is compared; the ordinal is what the database takes. */
public enum FilterOp {
	MATCHES,
	CONTAINS
}
