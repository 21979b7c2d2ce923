package com.cyvevo.bookshelf.lib;

/** How the books of a list are grouped. */
public enum Grouping {
	NONE,
	FOLDER,
	AUTHOR,
	GENRE
}
