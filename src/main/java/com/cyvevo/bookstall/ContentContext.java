/*
 * VALUES caches values() so each lookup avoids cloning the array.
 */
package com.cyvevo.bookstall;

public enum ContentContext {
 NO_CONTEXT,
 SIMPLE_PAGE_ALL,
 SIMPLE_PAGE_RECENT,
 SIMPLE_PAGE_FAVORITES,
 SIMPLE_PAGE_COLLECTION,
 ;
 public final static ContentContext[] VALUES = values();
}
