package com.cyvevo.bookviewer.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.ImageMedia;
import com.cyvevo.bookviewer.ReaderContext;

import core.proto.ProtoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/* ************************************************************************** *
 *  The open book of the native library: pages, TOC, crops, bookmarks, files
 * ************************************************************************** */
public final class Document extends NativeHandleWrapper {
	private final int doc_kind;
	private volatile boolean is_open;
	private TOCItem toc;
	/** Set when the TOC was read again; the TOC list clears it once it has shown the change. */
	public volatile boolean toc_modified;
	private Bitmap thumbnail;
	private Map<Long, BookmarkItem> bookmarks;
	private volatile int bookmarks_version;
	private String[] authors;

	Document(long doc_ptr, int doc_kind) {
		super(doc_ptr);
		this.doc_kind = doc_kind;
	}

	public boolean isOpen() { return is_open && !isNativeReleased(); }
	void setOpen(boolean open) { is_open = open; }

	/** Forgets what was read from the document's properties, so it is read again. */
	public void resetValues() {
		authors = null;
	}

	/* ---- pages and TOC ---- */

	public int getPageCount() {
		return isNativeReleased() ? 0 : getPageCount0(getObjPtr());
	}

	public synchronized TOCItem getTOC() {
		if (toc == null)
			updateTOC();
		return toc;
	}

	/** Reads the TOC from the library again; children are kept where the library kept them. */
	synchronized void updateTOC() {
		if (isNativeReleased())
			return;
		long ptr = getTOC0(getObjPtr());
		if (ptr == 0) {
			toc = null;
		} else {
			if (toc == null || toc.ti_ptr != ptr)
				toc = new TOCItem(this, ptr);
			toc.update();
		}
		toc_modified = true;
	}

	public String getBeginLocation() { return getLocation0(getObjPtr(), false); }
	public String getEndLocation() { return getLocation0(getObjPtr(), true); }

	/* ---- page crops: page numbers, or -1/-2 for odd/even pages and -3 for the whole book ---- */

	public boolean hasPageCrop(int page) {
		return getPageCrop0(getObjPtr(), page) != null;
	}

	/** The margins cut from each side, as parts of the page size; null if the page has none. */
	public RectF getPageCrop(int page) {
		float[] c = getPageCrop0(getObjPtr(), page);
		return c == null || c.length < 4 ? null : new RectF(c[0], c[1], c[2], c[3]);
	}

	public void setPageCrop(int page, float left, float top, float right, float bottom) {
		setPageCrop0(getObjPtr(), page, left, top, right, bottom);
	}

	public void delPageCrop(int page) {
		delPageCrop0(getObjPtr(), page);
	}

	/* ---- book data ---- */

	public synchronized Bitmap getThumbnail() { return thumbnail; }
	public synchronized void setThumbnail(Bitmap bmp) { thumbnail = bmp; }

	/** Authors from the "doc.authors" property: a JSON list of names or {name | fst, lst} objects, or plain text. */
	public synchronized String[] getAllAuthors() {
		if (authors != null)
			return authors;
		ArrayList<String> list = new ArrayList<>();
		String s = ReaderContext.getJniWrapper().getPropertyValue("doc.authors");
		if (s != null && s.trim().length() > 0) {
			try {
				Object v = new JSONTokener(s).nextValue();
				JSONArray arr = v instanceof JSONArray ? (JSONArray) v : new JSONArray().put(v);
				for (int i = 0; i < arr.length(); i++) {
					Object a = arr.get(i);
					String name = a instanceof JSONObject ? authorName((JSONObject) a) : String.valueOf(a);
					if (name.length() > 0)
						list.add(name);
				}
			} catch (Exception e) {
				list.clear();
				list.add(s.trim());
			}
		}
		return authors = list.toArray(new String[0]);
	}

	private static String authorName(JSONObject a) {
		String name = a.optString("name");
		if (name.length() > 0)
			return name;
		return (a.optString("fst") + " " + a.optString("lst")).trim();
	}

	public String getAllAuthorsString(String separator) {
		StringBuilder b = new StringBuilder();
		for (String a : getAllAuthors()) {
			if (b.length() > 0)
				b.append(separator);
			b.append(a);
		}
		return b.toString();
	}

	/** The book's id in the library database, 0 if it is not there. */
	public long getDbId() { return getDbId0(getObjPtr()); }
	/** The database storage (the cloud account) the bookmarks are kept for, 0 for none. */
	public int getDbStorageId() { return getDbStorageId0(getObjPtr()); }

	/** The files the book is made of (one for most books, one per track for audiobooks). */
	public String[] getAllDocFiles() {
		String[] files = getAllDocFiles0(getObjPtr());
		return files != null ? files : new String[0];
	}

	public long[] getAllDocFilesSizes() {
		String[] files = getAllDocFiles();
		long[] sizes = new long[files.length];
		for (int i = 0; i < files.length; i++)
			sizes[i] = new File(files[i]).length();
		return sizes;
	}

	/** An image of the book by its name in the book; null if there is none. */
	public Bitmap getSubImage(String name) {
		byte[] data = getSubImage0(getObjPtr(), name);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/* ---- bookmarks ---- */

	private Map<Long, BookmarkItem> bookmarkMap() {
		if (bookmarks == null) {
			bookmarks = new LinkedHashMap<>();
			long[] ids = listBookmarks0(getObjPtr());
			if (ids != null)
				for (long id : ids)
					bookmarks.put(id, new BookmarkItem(this, id));
		}
		return bookmarks;
	}

	public synchronized List<BookmarkItem> getBookmarks() {
		return new ArrayList<>(bookmarkMap().values());
	}

	public synchronized BookmarkItem getBookmark(long id) {
		BookmarkItem bi = bookmarkMap().get(id);
		if (bi == null && updateBookmark0(getObjPtr(), id, null) != null) {
			bi = new BookmarkItem(this, id);
			bookmarks.put(id, bi);
		}
		return bi;
	}

	/** A new bookmark at the anchor, over the text from start to end when they are given. */
	public synchronized BookmarkItem newBookmark(String anchor, String start, String end) {
		long id = newBookmark0(getObjPtr(), anchor, start, end);
		if (id == 0)
			return null;
		BookmarkItem bi = new BookmarkItem(this, id);
		bookmarkMap().put(id, bi);
		incrBookmarksVersion();
		return bi;
	}

	/** Removes the bookmark; purge also drops what the database keeps of it for the cloud. */
	public synchronized void delBookmark(BookmarkItem bi, boolean purge) {
		if (bi == null)
			return;
		bookmarkMap().remove(bi.id);
		delBookmark0(getObjPtr(), bi.id, purge);
		incrBookmarksVersion();
	}

	/** Forgets the bookmarks read so far (the document is closing, or they changed outside). */
	public synchronized void clearBookmarks() {
		bookmarks = null;
		incrBookmarksVersion();
	}

	public int getBookmarksVersion() { return bookmarks_version; }
	public void incrBookmarksVersion() { bookmarks_version++; }

	/** Stores the bookmark's data when item is given, and gives back what is stored now. */
	ProtoItem updateBookmark(long id, ProtoItem item) {
		try {
			byte[] data = updateBookmark0(getObjPtr(), id, item == null ? null : MessageNano.toByteArray(item));
			return data == null ? null : ProtoItem.parseFrom(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** Redraws the selections that show the bookmark on the screens. */
	void updateBookmarkSelections(long id) {
		updateBookmarkSelections0(getObjPtr(), id);
	}

	ImageMedia getBookmarkImage(BookmarkItem bi) {
		String mime = getBookmarkImageType0(getObjPtr(), bi.id);
		byte[] data = getBookmarkImage0(getObjPtr(), bi.id);
		return data == null ? null : new ImageMedia(null, mime, data);
	}

	void setBookmarkImage(BookmarkItem bi, ImageMedia image) {
		if (image == null)
			setBookmarkImage0(getObjPtr(), bi.id, null, null);
		else
			setBookmarkImage0(getObjPtr(), bi.id, image.getMimeType(), image.getData());
	}

	/** Writes the notes out as the JSON request describes (format, file); the library reports the file made. */
	public boolean exportBookmarks(String request) {
		return exportBookmarks0(getObjPtr(), request);
	}

	private static native int getPageCount0(long doc_ptr);
	private static native long getTOC0(long doc_ptr);
	private static native String getLocation0(long doc_ptr, boolean at_end);
	private static native float[] getPageCrop0(long doc_ptr, int page);
	private static native void setPageCrop0(long doc_ptr, int page, float left, float top, float right, float bottom);
	private static native void delPageCrop0(long doc_ptr, int page);
	private static native long getDbId0(long doc_ptr);
	private static native int getDbStorageId0(long doc_ptr);
	private static native String[] getAllDocFiles0(long doc_ptr);
	private static native byte[] getSubImage0(long doc_ptr, String name);
	private static native long[] listBookmarks0(long doc_ptr);
	private static native long newBookmark0(long doc_ptr, String anchor, String start, String end);
	private static native void delBookmark0(long doc_ptr, long id, boolean purge);
	private static native byte[] updateBookmark0(long doc_ptr, long id, byte[] data);
	private static native void updateBookmarkSelections0(long doc_ptr, long id);
	private static native String getBookmarkImageType0(long doc_ptr, long id);
	private static native byte[] getBookmarkImage0(long doc_ptr, long id);
	private static native void setBookmarkImage0(long doc_ptr, long id, String mime, byte[] data);
	private static native boolean exportBookmarks0(long doc_ptr, String request);
}
