package com.cyvevo.bookshelf.lib;

/** The attribute whose values make the groups of a grouped list. */
public enum AttrsListType {
	AUTHOR,
	GENRE
}
