package com.cyvevo.bookshelf.lib;

/** Markup of a text (annotation, summary); the ordinal is stored with it. */
public enum TextType {
	TEXT,
	HTML,
	XHTML
}
