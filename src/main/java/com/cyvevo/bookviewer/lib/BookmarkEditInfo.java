package com.cyvevo.bookviewer.lib;

import java.util.TreeSet;

/**
 * The state of editing bookmarks: the bookmarks being edited, what the editor is doing
 * (edit_mode), whether it stays open between selections (stick_mode), whether the notes list owns
 * the selection (toc_mode), and the id of the bookmark the editor made itself (auto_id, 0 if none).
 */
public final class BookmarkEditInfo {
	/** The bookmarks being edited, in the order of their ids. */
	public final TreeSet<BookmarkItem> bookmarks = new TreeSet<>();
	public int edit_mode;
	public boolean stick_mode;
	public boolean toc_mode;
	public long auto_id;
}
