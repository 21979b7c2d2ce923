package com.cyvevo.bookviewer.lib;

/** How one storage (0 the book itself, 10 and up a cloud) holds a bookmark: its uuid, and whether it is deleted there. */
public final class BookmarkCloudState {
	public final int storage_type;
	public final String hash_uuid;
	public final boolean deleted;

	public BookmarkCloudState(int storage_type, String hash_uuid, boolean deleted) {
		this.storage_type = storage_type;
		this.hash_uuid = hash_uuid;
		this.deleted = deleted;
	}
}
