package com.cyvevo.bookviewer.lib;

import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNanoPrinter;
import com.cyvevo.books.AppConst;
import com.cyvevo.books.ImageMedia;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.nano.ProtoUtil;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookviewer.ReaderContext;

import core.proto.ProtoItem;
import core.proto.ProtoTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a bookmark, user selection or comment.
 */
public final class BookmarkItem implements Comparable<BookmarkItem> {

	/**
	 * Log tag for save and load tracing.
	 */
	private static final String TAG = "BookMark";
	/** Document instance */
	public final Document doc;
	/** Item identifier */
	public final long id;
	private ProtoItem pitem;

	/**
	 * Reads the stored item at once, so a new instance reflects the db state and not an empty
	 * item.
	 */
	BookmarkItem(Document doc, long id) {
		this.doc = doc;
		this.id = id;
		this.pitem = new ProtoItem();
		this.load();
	}

	/**
	 * Convert primary key to unique selection key
	 * @return node selection key
	 */
	public long getSelectionKey() {
		// The SelectionType ordinal goes in the top byte and the id in the low 56 bits; ids below
		// 2^56 keep the two parts apart.
		long key = SelectionType.BOOKMARK.ordinal();
		return (key << 7 * 8) | (id & Long.MAX_VALUE);
	}

	/**
	 * Compare items by IDs
	 */
	@Override
	public int compareTo(BookmarkItem other) {
		// Ordering uses only the id, which keeps it consistent with equals.
		return Long.compare(this.id, other.id);
	}

	/**
	 * Compare items by IDs
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity is the id alone; the owning document is not compared.
		if (this == obj)
			return true;
		if (obj instanceof BookmarkItem) {
			BookmarkItem other = (BookmarkItem)obj;
			return this.id == other.id;
		}
		return false;
	}

	/**
	 * Generate hashcode by item ID
	 */
	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	/**
	 * A null type keeps an item already typed "bookmark". Null or empty otherwise derives the type
	 * from content in the order note, screenshot, highlight, empty. Always returns true.
	 */
	final boolean updatePrimType(String bm_type)
	{
		// tag 102 holds the primary type
		String prim = ProtoUtil.getTagStr(pitem, 102);
		if (bm_type == null && prim != null && "bookmark".equals(prim)) {
			return true;
		}
		if (bm_type == null || bm_type.length() <= 0) {
			if (hasNote())
				bm_type = "note";
			else if (hasImage())
				bm_type = "screenshot";
			else if (hasText())
				bm_type = "highlight";
			else
				bm_type = "empty";
		}
		// Writes only on change, so repeated calls leave tag 102 untouched.
		if (!bm_type.equals(prim))
			new ProtoUtil().setTag(pitem, 102, 1L, true, bm_type);
		return true;
	}

	private void setBoolToJson(boolean value, int tid, String name)
	{
		try {
			JSONObject data;
			{
				String sobj = ProtoUtil.getTagStr(pitem, tid);
				if (!value && (sobj == null || sobj.length() == 0))
					return;
				data = (sobj == null) ? new JSONObject() : new JSONObject(sobj);
			}
			if (!value)
				data.remove(name);
			else
				data.put(name, value);
			new ProtoUtil().setTag(pitem, tid, 1L, true, data.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets or clears the flag in itemState and mirrors it in the two tags, so a flag sits in
	 * exactly one of them afterwards. A tag is rewritten only when its value would change.
	 */
	private void setStateFlag(ProtoItem pitem, long flag, boolean value)
	{
		// tag 125 holds cleared state flags, tag 124 holds set state flags
		if (value) {
			pitem.itemState |= flag;
			long pos = ProtoUtil.getTagInt(pitem, 125);
			long neg = ProtoUtil.getTagInt(pitem, 124);
			if ((pos & flag) != 0)
				new ProtoUtil().setTag(pitem, 125, 0L, true, pos & ~flag);
			if ((neg & flag) == 0)
				new ProtoUtil().setTag(pitem, 124, 0L, true, neg | flag);
		} else {
			pitem.itemState &= ~flag;
			long pos = ProtoUtil.getTagInt(pitem, 125);
			long neg = ProtoUtil.getTagInt(pitem, 124);
			if ((pos & flag) == 0)
				new ProtoUtil().setTag(pitem, 125, 0L, true, pos | flag);
			if ((neg & flag) != 0)
				new ProtoUtil().setTag(pitem, 124, 0L, true, neg & ~flag);
		}
	}
	/**
	 * Return bookmark primary type
	 * @return primary type
	 */
	public String getPrimType() {
		return ProtoUtil.getTagStr(pitem, 102);
	}

	/**
	 * Get mark attribute for bookmark item.
	 *
	 * @return true if item is marked as bookmark
	 */
	public boolean isMark() {
		return "bookmark".equals(ProtoUtil.getTagStr(pitem, 102));
	}
	/**
	 *
	 * @return true if item is highlight
	 */
	public boolean isHighlight() {
		return "highlight".equals(ProtoUtil.getTagStr(pitem, 102));
	}
	/**
	 * Set mark state for the item
	 * 
	 * @param marked true for mark and false to unmark
	 */
	public void setMark(boolean marked) {
		// No-op when unchanged, which avoids bumping the bookmarks version for nothing.
		if (marked == isMark())
			return;
		// Unmarking passes an empty type, so the item falls back to its content-derived type.
		updatePrimType(marked ? "bookmark" : "");
		doc.incrBookmarksVersion();
		updateSelections();
	}

	/**
	 * Get deleted attribute for bookmark item.
	 * 
	 * @return true if item is deleted
	 */
	public boolean isDeleted() {
		// With a db storage id set, a sub item of that type overrides the item's own state; bit 2
		// is the deleted flag.
		int storageid = doc.getDbStorageId();
		if (storageid != 0 && pitem.subItems != null && pitem.subItems.length > 0) {
			for(ProtoItem item: pitem.subItems)
				if (item.itemType == storageid)
					return (item.itemState & 2L) != 0;
		}
		return (pitem.itemState & 2L) != 0;
	}
	/**
	 * Set item deleted status.
	 * 
	 * @param deleted true to mark as deleted or false to return back
	 */
	public void setDeleted(boolean deleted) {
		// Early return keeps the flag tags from being rewritten when the state is already as
		// requested.
		if (deleted == isDeleted())
			return;
		int storageid = doc.getDbStorageId();
		boolean set = false;
		// Every sub item matching the storage id is updated. The item's own state is touched only
		// when none match.
		if (storageid != 0 && pitem.subItems != null && pitem.subItems.length > 0) {
			for(ProtoItem item: pitem.subItems) {
				if (item.itemType == storageid) {
					setStateFlag(item, 2L, deleted);
					set = true;
				}
			}
		}
		if (!set) {
			setStateFlag(pitem, 2L, deleted);
		}
	}
	/**
	 * Get temporary attribute for bookmark item.
	 * 
	 * @return true if item is temporary
	 */
	public boolean isTemporary() {
		// Same lookup as isDeleted; bit 1 is the temporary flag.
		int storageid = doc.getDbStorageId();
		if (storageid != 0 && pitem.subItems != null && pitem.subItems.length > 0) {
			for(ProtoItem item: pitem.subItems)
				if (item.itemType == storageid)
					return (item.itemState & 1L) != 0;
		}
		return (pitem.itemState & 1L) != 0;
	}
	/**
	 * Set item temporary status.
	 * 
	 * @param temporary true to mark as temporary or false to return back
	 */
	public void setTemporary(boolean temporary) {
		if (temporary == isTemporary())
			return;
		int storageid = doc.getDbStorageId();
		boolean set = false;
		if (storageid != 0 && pitem.subItems != null && pitem.subItems.length > 0) {
			for(ProtoItem item: pitem.subItems) {
				if (item.itemType == storageid) {
					setStateFlag(item, 1L, temporary);
					set = true;
				}
			}
		}
		if (!set) {
			setStateFlag(pitem, 1L, temporary);
		}
	}

	/**
	 * Missing tag, empty tag or malformed JSON all give null. A missing key gives an empty string
	 * from optString, so callers check length.
	 */
	private String getStrFromJson(int number, String key) {
		String val = ProtoUtil.getTagStr(pitem, number);
		if (TextUtils.isEmpty(val))
			return null;
		try {
			JSONObject data = new JSONObject(val);
			return data.optString(key);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Missing tag, missing key or malformed JSON give 0, which callers cannot tell from a stored
	 * 0.
	 */
	private long getLongFromJson(int number, String key) {
		String val = ProtoUtil.getTagStr(pitem, number);
		if (TextUtils.isEmpty(val))
			return 0;
		try {
			JSONObject data = new JSONObject(val);
			if (!data.has(key))
				return 0;
			return data.optLong(key);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private float getFloatFromJson(int number, String key) {
		String val = ProtoUtil.getTagStr(pitem, number);
		if (TextUtils.isEmpty(val))
			return 0;
		try {
			JSONObject data = new JSONObject(val);
			if (!data.has(key))
				return 0;
			return (float) data.optDouble(key);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Missing tag, missing key or malformed JSON give false.
	 */
	private boolean getBoolFromJson(int number, String key) {
		String val = ProtoUtil.getTagStr(pitem, number);
		if (TextUtils.isEmpty(val))
			return false;
		try {
			JSONObject data = new JSONObject(val);
			return data.optBoolean(key);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Get uri
	 * @return anchor, selection begin or selection end, or null if none is set
	 */
	public String getUri() {
		// tag 101 holds attributes, tag 104 holds the selection
		String val = getStrFromJson(101, "anchor");
		if (val != null && val.length() > 0)
			return val;
		val = getStrFromJson(104, "begin");
		if (val != null && val.length() > 0)
			return val;
		val = getStrFromJson(104, "end");
		if (val != null && val.length() > 0)
			return val;
		return null;
	}
	/**
	 * Get fixed layout page number from uri
	 *
	 * @return page number (positive value) or zero if page not defined
	 */
	public float getPageNo() {
		// The page query value is zero based: "page=4" returns 5.0, so 0 means no page. A
		// non-numeric value makes parseFloat throw NumberFormatException.
		String uri = getUri();
		if (uri != null && uri.length() > 0) {
			Uri u = Uri.parse(uri);
			String page = u.getQueryParameter("page");
			if (page != null && page.length() != 0)
				return Float.parseFloat(page) + 1;

		}
		return 0;
	}
	/**
	 * An empty or null value removes the key. When the tag is absent, nothing is created for it.
	 */
	private void setUri(String value, int number, String key) {
		try {
			JSONObject data;
			{
				String sobj = ProtoUtil.getTagStr(pitem, number);
				if (sobj == null &&  (value == null || value.length() == 0))
					return;
				data = (sobj == null) ? new JSONObject() : new JSONObject(sobj);
			}
			if (value == null || value.length() == 0)
				data.remove(key);
			else
				data.put(key, value);
			new ProtoUtil().setTag(pitem, number, 1L, true, data.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set selection start key
	 * @param value start selection key
	 */
	public void setSelectionStart(String value) {
		setUri(value, 104, "begin");
	}
	/**
	 * Set selection end key
	 * @param value end selection key
	 */
	public void setSelectionEnd(String value) {
		setUri(value, 104, "end");
	}
	/**
	 * Set anchor (active link) uri
	 * @param value link
	 */
	public void setAnchorUri(String value) {
		setUri(value, 101, "anchor");
	}

	/**
	 * Get bookmark color
	 * @return color
	 */
	public BookmarkColor getColor() { return BookmarkColor.valueOfString(ProtoUtil.getTagStr(pitem, 106)); }
	/**
	 * Set bookmark color
	 * @param bc color to set, or null or NONE to reset
	 */
	public void setColor(BookmarkColor bc) {
		// Passing null clears the color tag.
		if (bc == null || bc == BookmarkColor.NONE)
			new ProtoUtil().setTag(pitem, 106, 1L, true, null);
		else
			new ProtoUtil().setTag(pitem, 106, 1L, true, bc.native_name());
	}

	/**
	 * Get bookmark icon
	 * @return icon
	 */
	public BookmarkIcon getIcon() { return BookmarkIcon.valueOfString(ProtoUtil.getTagStr(pitem, 107)); }
	/**
	 * Set bookmark icon
	 * @param icon to set or null to reset
	 */
	public void setIcon(BookmarkIcon icon) {
		if (icon == null || icon == BookmarkIcon.NONE)
			new ProtoUtil().setTag(pitem, 107, 1L, true, null);
		else
			new ProtoUtil().setTag(pitem, 107, 1L, true, icon.name());
	}

	/**
	 * Check if the item has drawing set
	 * @return true if the item has drawings
	 */
	public boolean hasDraws() {
		// Only the first tag 110 is examined; an empty string there counts as no drawing.
		for(ProtoTag tag: pitem.tags) {
			if (tag.tagId == 110) {
				if (tag.hasValString() && !TextUtils.isEmpty(tag.getValString()))
					return true;
				break;
			}
		}
		return false;
	}
	/**
	 * Get drawings data
	 * @return drawings data
	 */
	public String getDraws() {
		return ProtoUtil.getTagStr(pitem, 110);
	}
	/**
	 * Set drawings data
	 * @param draws drawings data
	 */
	public void setDraws(String draws) {
		if (TextUtils.isEmpty(draws))
			new ProtoUtil().setTag(pitem, 110, 1L, true, null);
		else
			new ProtoUtil().setTag(pitem, 110, 1L, true, draws);
	}

	/**
	 * Get bookmark creation time in ms.
	 * @return creation time in ms.
	 */
	public long getTime() {
		// Stored in seconds; for example 1700 s reads back as 1700000 ms.
		return getLongFromJson(101, "created") * 1000;
	}
	/**
	 * Set bookmark creation time in ms.
	 * @param time creation time in ms.
	 */
	public void setTime(long time) {
		// Whole seconds only: 1999 ms is stored as 1 and reads back as 1000. Anything under 1000
		// ms becomes 0 and removes the key.
		time /= 1000;
		try {
			JSONObject data;
			{
				String sobj = ProtoUtil.getTagStr(pitem, 101);
				if (sobj == null && time == 0)
					return;
				data = (sobj == null) ? new JSONObject() : new JSONObject(sobj);
			}
			if (time == 0)
				data.remove("created");
			else
				data.put("created", time);
			new ProtoUtil().setTag(pitem, 101, 1L, true, data.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check if there is selection text
	 * @return true if selection text is set
	 */
	public boolean hasText() {
		String val = getStrFromJson(104, "text");
		return (val != null && val.length() > 0);
	}
	/**
	 * Get selection text
	 * @return selection text
	 */
	public String getText() {
		return getStrFromJson(104, "text");
	}
	/**
	 * Set selection text
	 * @param text to set
	 */
	public void setText(String text) {
		try {
			JSONObject data;
			{
				String sobj = ProtoUtil.getTagStr(pitem, 104);
				if (sobj == null && (text == null || text.length() == 0))
					return;
				data = (sobj == null) ? new JSONObject() : new JSONObject(sobj);
			}
			if (text == null || text.length() == 0)
				data.remove("text");
			else
				data.put("text", text);
			new ProtoUtil().setTag(pitem, 104, 1L, true, data.toString());
			// Re-derives the primary type, which may change from empty to highlight or back.
			updatePrimType(null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Check if there is any stored note for the item
	 * @return true if note is set
	 */
	public boolean hasNote() {
		// tag 105 holds the note
		String val = getStrFromJson(105, "text");
		return (val != null && val.length() > 0);
	}
	/**
	 * Get item note
	 * @return note
	 */
	public String getNote() {
		return getStrFromJson(105, "text");
	}
	/**
	 * Set item note
	 * @param text note to set
	 */
	public void setNote(String text) {
		try {
			JSONObject data;
			{
				String sobj = ProtoUtil.getTagStr(pitem, 105);
				if (sobj == null && (text == null || text.length() == 0))
					return;
				data = (sobj == null) ? new JSONObject() : new JSONObject(sobj);
			}
			if (text == null || text.length() == 0)
				data.remove("text");
			else
				data.put("text", text);
			new ProtoUtil().setTag(pitem, 105, 1L, true, data.toString());
			// Notes take precedence over images and text when the type is re-derived.
			updatePrimType(null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return item cloud state info
	 *
	 * @return list of cloud states
	 */
	public List<BookmarkCloudState> listCloudStates()
	{
        List<BookmarkCloudState> ret = new ArrayList<>();
	    // The first entry always describes the item itself with storage type 0. Sub items below
	    // type 10 are left out.
	    ret.add(new BookmarkCloudState(0, pitem.hashUuid, (pitem.itemState & 2L) != 0));
	    if (pitem.subItems != null && pitem.subItems.length > 0) {
			for(ProtoItem item: pitem.subItems) {
				// cloud storage sub items start at type 10
				if (item.itemType < 10L)
					continue;
				ret.add(new BookmarkCloudState((int) item.itemType, item.hashUuid, (item.itemState & 2L) != 0));
			}
		}
		return ret;
	}

	/**
	 * Check if the item still alive and have no dependencies on specified store
	 *
	 * @param storageid store identifier
	 * @return true if alive
	 */
	public boolean isAliveForStore(long storageid) {
		// An item deleted at top level is dead for every store. Per-store deletion is checked only
		// when cloud support is on.
		if ((pitem.itemState & 2L) != 0)
			return false;
		if (AppConst.COMPONENT_ANY_CLOUD_APPLICABLE && pitem.subItems != null && pitem.subItems.length > 0) {
			for(ProtoItem item: pitem.subItems)
				if (item.itemType >= 10L && item.itemType == storageid && (item.itemState & 2L) != 0)
					return false;
        }
		return true;
	}

	/**
	 * Check if there is any dependent object for specified store.
	 *
	 * @param storageid store id
	 * @return true if dependent
	 */
	public boolean isAttachedToStore(long storageid) {
		if (AppConst.COMPONENT_ANY_CLOUD_APPLICABLE && pitem.subItems != null && pitem.subItems.length > 0) {
			for (ProtoItem item : pitem.subItems)
				if (item.itemType >= 10L && item.itemType == storageid)
                	return true;
        }
		return false;
	}

	/**
	 * Check if the item has associated picture
	 * @return true if the item has associated picture
	 */
	public boolean hasImage() {
		// Only the first tag 109 counts; either a byte or an int value marks an image.
		for(ProtoTag tag: pitem.tags) {
			if (tag.tagId == 109)
				return tag.hasValBytes() || tag.hasValInt();
		}
		return false;
	}
	/**
	 * Get image associated with the item
	 * @return ImageMedia or null if not set
	 */
	public ImageMedia getImage() {
		return doc.getBookmarkImage(this);
	}
	/**
	 * Set image associated with bookmark
	 * @param image ImageMedia to what image to set or null to reset
	 */
	public void setImage(ImageMedia image) {
		// Skips work when there is nothing to set and no existing image to clear.
		if ((image != null && image.getByteArray() != null) || ProtoUtil.findTag(pitem, 109) != null) {
			String primtype = getPrimType();
			doc.setBookmarkImage(this, image);
			// save replaces pitem with the returned item, so the type is derived from the stored
			// image state.
			save();
			updatePrimType(null);
			// save again if the primary type changed
			if (primtype == null || !primtype.equals(getPrimType()))
				save();
		}
	}

	/**
	 * Write changes to db
	 */
	public void save() {
		if (Log.V) {
			Log.v(TAG, "save id:%d, data %s", id, MessageNanoPrinter.print(pitem));
		}
		// The returned item replaces the local one. A null result becomes an empty item, so
		// getters never see null.
		pitem = doc.updateBookmark(id, pitem);
		if (pitem == null)
			pitem = new ProtoItem();
		if (Log.V)
			Log.v(TAG, "load id:%d, data %s", id, MessageNanoPrinter.print(pitem));
		if (SyncManager.isSyncEnabled()) {
			// The document settings are saved before auto sync starts, so the sync sees this
			// change.
			ReaderContext.getJniWrapper().saveSettings("doc");
			SyncManager.startAutoSync(9);
		}
	}

	/**
	 * Read changes from db
	 */
	public void load() {
		pitem = doc.updateBookmark(id, null);
		if (pitem == null)
			pitem = new ProtoItem();
		if (Log.V)
			Log.v(TAG, "load id:%d, data %s", id, MessageNanoPrinter.print(pitem));
	}

	/**
	 * Update items affection on selections
	 */
	public void updateSelections() {
		doc.updateBookmarkSelections(id);
	}

	/**
	 * Printable representation
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("Bookmark[");
		str.append("idx:");
		str.append(id);
		str.append(",uri:");
		str.append(getUri());
		str.append(",icon:");
		str.append(getIcon());
		str.append(",color:");
		str.append(getColor());
		str.append(",time:");
		str.append(new Date(getTime()));
		if (isMark())
			str.append(",bookmark");
		if (isDeleted())
			str.append(",deleted");
		if (isTemporary())
			str.append(",temporary");
		str.append("]");
		return str.toString();
	}
}
