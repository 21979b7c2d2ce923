/*
 * Sets, replaces, reads and removes tags on a ProtoItem through ProtoUtil, which stamps each tag
 * with its time.
 */
package com.cyvevo.books.dataholder.nano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.proto.ProtoItem;
import org.junit.Test;

/** A bookmark's tags: set, rewritten in place, read back, and a null string removes the tag. */
public class ProtoUtilTest {
	@Test
	public void setsReplacesAndRemovesTags() {
		ProtoItem item = new ProtoItem();
		ProtoUtil util = new ProtoUtil();
		util.setTag(item, 102, 1L, true, "bookmark");
		util.setTag(item, 125, 0L, true, 4L);
		util.setTag(item, 102, 1L, true, "highlight");
		// A second write to tag 102 replaces the first, so there are two tags and not three.
		assertEquals(2, item.tags.length);
		assertEquals("highlight", ProtoUtil.getTagStr(item, 102));
		assertEquals(4L, ProtoUtil.getTagInt(item, 125));
		// setTag stamps editTime with the same value that getTimeStamp returns.
		assertEquals(util.getTimeStamp(), ProtoUtil.findTag(item, 125).editTime);
		util.setTag(item, 102, 1L, true, null);
		assertNull(ProtoUtil.getTagStr(item, 102));
		// A missing int tag reads as 0.
		assertEquals(0L, ProtoUtil.getTagInt(item, 124));
	}
}
