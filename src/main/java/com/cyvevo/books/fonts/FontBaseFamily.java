package com.cyvevo.books.fonts;

/** The generic families; FontsFromXML's name table is indexed by this order. */
public enum FontBaseFamily {
	Fallback,
	Sans,
	Serif,
	Mono,
	Others
}
