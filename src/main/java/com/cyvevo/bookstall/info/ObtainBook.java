/*
 * Describes a book request in one of two forms, told apart by initialize. The paging constructor
 * sets initialize true and keeps a sort/filter state, an offset and a size. The id constructor
 * sets it false, keeps an explicit id array, zeroes offset and size and leaves the state null.
 */
package com.cyvevo.bookstall.info;

import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookstall.ContentContext;

public class ObtainBook {
	public final int version;
	public final ContentContext contentContext;
	public final SortFilterState sortFilterState;
	public long[] books_ids;
	public final int offset;
	public final int size;
	public final boolean initialize;

	public ObtainBook(int version, ContentContext contentContext, SortFilterState sort, int offset, int size) {
		this.version = version;
		initialize = true;
		this.contentContext = contentContext;
		this.sortFilterState = sort;
		this.offset = offset;
		this.size = size;
	}

	public ObtainBook(int version, ContentContext contentContext, long[] books_ids) {
		this.version = version;
		initialize = false;
		this.contentContext = contentContext;
		sortFilterState = null;
		offset = 0;
		size = 0;
		this.books_ids = books_ids;
	}

	@Override
	public String toString() {
		return "mContentContext=" + contentContext + " initialize=" + initialize +
				" offset=" + offset + " size=" + size
				;
	}
}
