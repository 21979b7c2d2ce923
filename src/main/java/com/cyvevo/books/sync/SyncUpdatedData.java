package com.cyvevo.books.sync;

/** What a cloud sync changed: the ids of the books and of the collections it updated. */
public class SyncUpdatedData {
	private final long[] books;
	private final long[] collections;

	public SyncUpdatedData(long[] books, long[] collections) {
		this.books = books;
		this.collections = collections;
	}

	public long[] getBooks() {
		return books;
	}

	public long[] getCollections() {
		return collections;
	}
}
