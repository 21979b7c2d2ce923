/*
 * Three scan preference values, SCAN, BOOK and SKIP, with no attached behavior.
 */
package com.cyvevo.books.scanpreference;

public enum ScanType {
	SCAN,
	BOOK,
	SKIP,
}
