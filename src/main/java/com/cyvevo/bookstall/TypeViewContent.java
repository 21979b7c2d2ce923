/*
 * Lists the content view modes LIST, DETAIL, SKETCH, STAGGER and BOOKINFO.
 */
package com.cyvevo.bookstall;

public enum TypeViewContent {
	LIST,
	DETAIL,
	SKETCH,
	STAGGER,
	BOOKINFO;
}
