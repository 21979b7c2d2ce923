package com.cyvevo.bookviewer.lib;

import java.util.ArrayDeque;

/**
 * The state of editing bookmarks: the bookmarks being edited, what the editor is doing
 * (edit_mode), whether it stays open between selections (stick_mode), whether the notes list owns
 * the selection (toc_mode), and the id of the bookmark the editor made itself (auto_id, 0 if none).
 */
public final class BookmarkEditInfo {
	public final ArrayDeque<BookmarkItem> bookmarks = new ArrayDeque<>();
	public int edit_mode;
	public boolean stick_mode;
	public boolean toc_mode;
	public long auto_id;
}
