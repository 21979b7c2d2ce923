package com.cyvevo.books.dataholder.nano;

import core.proto.ProtoItem;
import core.proto.ProtoTag;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads and writes the tags of a ProtoItem in place. Like ProtoBuilder, one instance stamps every
 * tag it writes with the same edit time (seconds since the epoch).
 */
public class ProtoUtil {
	private long timestamp;

	public long getTimeStamp() {
		if (timestamp != 0)
			return timestamp;
		return timestamp = System.currentTimeMillis() / 1000;
	}

	public static ProtoTag findTag(ProtoItem item, int tagId) {
		if (item == null || item.tags == null)
			return null;
		for (ProtoTag tag : item.tags)
			if (tag.tagId == tagId)
				return tag;
		return null;
	}

	/** The tag's string value, or null if the item has no such tag. */
	public static String getTagStr(ProtoItem item, int tagId) {
		ProtoTag tag = findTag(item, tagId);
		return tag == null ? null : tag.getValString();
	}

	/** The tag's integer value, or 0 if the item has no such tag. */
	public static long getTagInt(ProtoItem item, int tagId) {
		ProtoTag tag = findTag(item, tagId);
		return tag == null ? 0L : tag.getValInt();
	}

	/** Sets a string tag; null removes it. The edit time is now with withTime, else editTime. */
	public ProtoTag setTag(ProtoItem item, int tagId, long editTime, boolean withTime, String val) {
		if (val == null) {
			removeTag(item, tagId);
			return null;
		}
		return stamp(obtainTag(item, tagId).setValString(val), editTime, withTime);
	}

	public ProtoTag setTag(ProtoItem item, int tagId, long editTime, boolean withTime, long val) {
		return stamp(obtainTag(item, tagId).setValInt(val), editTime, withTime);
	}

	private ProtoTag stamp(ProtoTag tag, long editTime, boolean withTime) {
		tag.editTime = withTime ? getTimeStamp() : editTime;
		return tag;
	}

	private static ProtoTag obtainTag(ProtoItem item, int tagId) {
		ProtoTag tag = findTag(item, tagId);
		if (tag != null)
			return tag;
		tag = new ProtoTag();
		tag.tagId = tagId;
		ProtoTag[] tags = item.tags == null ? new ProtoTag[0] : item.tags;
		tags = Arrays.copyOf(tags, tags.length + 1);
		tags[tags.length - 1] = tag;
		item.tags = tags;
		return tag;
	}

	private static void removeTag(ProtoItem item, int tagId) {
		if (item.tags == null)
			return;
		ArrayList<ProtoTag> kept = new ArrayList<>();
		for (ProtoTag tag : item.tags)
			if (tag.tagId != tagId)
				kept.add(tag);
		item.tags = kept.toArray(new ProtoTag[0]);
	}
}
