package com.cyvevo.bookviewer.lib;

import com.cyvevo.bookviewer.TrackPath;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A selection on the screens of one screen manager: the user's text selection, a bookmark or
 * highlight, or the text being spoken. The library owns it; update() reads its state again. The
 * draw fields (drects, frects, irects, apoint, tmp_not_drawn, is_visible) belong to the drawing.
 */
public final class ScrSelection extends NativeHandleWrapper {
	/** A point on a screen: section, screen and pixel position. */
	public static final class ScrPoint {
		public final long section, screen;
		public final int x, y;
		public ScrPoint(long section, long screen, int x, int y) {
			this.section = section; this.screen = screen; this.x = x; this.y = y;
		}
	}

	/** A rectangle of selected text on a screen. */
	public static final class ScrRect {
		public final long section, screen;
		public final float x, y, w, h;
		public ScrRect(long section, long screen, float x, float y, float w, float h) {
			this.section = section; this.screen = screen; this.x = x; this.y = y; this.w = w; this.h = h;
		}
	}

	/** The rectangles of a selection, in text order. */
	public static final class ScrRects {
		public final ScrRect[] array;
		public ScrRects(ScrRect[] array) { this.array = array != null ? array : new ScrRect[0]; }
		public boolean isEmpty() { return array.length == 0; }
	}

	public final ScrManager smgr;
	public final long smgr_id;
	public final SelectionType type;
	/** The selection key: the type in the top byte, the index (a bookmark's id) below. */
	public final long key;

	public volatile ScrRects coords = new ScrRects(null);
	public ScrPoint anchor;
	public BookmarkColor color;
	public BookmarkIcon icon;
	public BookmarkDraws draws;
	public boolean is_mark;
	public boolean border;
	public volatile boolean is_deleted;
	public boolean is_visible, tmp_not_drawn;
	public float[] drects, frects, irects, apoint;

	ScrSelection(long sel_id, ScrManager smgr) {
		super(sel_id);
		this.smgr = smgr;
		this.smgr_id = smgr.smgr_id;
		this.key = getKey0(sel_id);
		int t = (int) (key >>> 56);
		this.type = t >= 0 && t < SelectionType.VALUES.length ? SelectionType.VALUES[t] : SelectionType.GENERIC;
		update();
	}

	/** The index of the selection within its type (a bookmark's id). */
	public long getIndex() { return key & 0x00FFFFFFFFFFFFFFL; }

	/** Reads the rectangles, anchor and look of the selection again from the library. */
	public void update() {
		if (isNativeReleased())
			return;
		long p = getObjPtr();
		float[] r = getRects0(p);
		int n = r == null ? 0 : r.length / 6;
		ScrRect[] rects = new ScrRect[n];
		for (int i = 0; i < n; i++)
			rects[i] = new ScrRect((long) r[6 * i], (long) r[6 * i + 1], r[6 * i + 2], r[6 * i + 3], r[6 * i + 4], r[6 * i + 5]);
		coords = new ScrRects(rects);
		float[] a = getAnchor0(p);
		anchor = a == null || a.length < 4 ? null : new ScrPoint((long) a[0], (long) a[1], (int) a[2], (int) a[3]);
		String[] look = getLook0(p);
		// colour, icon, draws (SVG), flags ("mark", "border", "deleted")
		color = look != null && look.length > 0 ? BookmarkColor.valueOfString(look[0]) : BookmarkColor.NONE;
		icon = look != null && look.length > 1 ? BookmarkIcon.valueOfString(look[1]) : BookmarkIcon.NONE;
		// the drawings as saved; those held stay while the library reports none
		if (look != null && look.length > 2 && look[2] != null && !look[2].isEmpty())
			draws = readDraws(look[2]);
		String flags = look != null && look.length > 3 && look[3] != null ? look[3] : "";
		is_mark = flags.contains("mark");
		border = flags.contains("border");
		if (flags.contains("deleted"))
			is_deleted = true;
	}

	private static final Pattern SVG_HEAD = Pattern.compile("data-anchor=\"(word|page|screen)\".*?data-scale=\"(-?\\d+(?:\\.\\d+)?(?:E-?\\d+)?)\"");
	private static final Pattern SVG_PATH = Pattern.compile("data-color=\"([^\"]*)\" data-gauge=\"(-?\\d+)\"[^>]*? d=\"([^\"]*)\"");
	private static final Pattern SVG_NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

	/** The drawings as BookmarkDraws.toSVG writes them: points from the origin, times the scale when it is positive. */
	private static BookmarkDraws readDraws(String svg) {
		Matcher h = SVG_HEAD.matcher(svg);
		if (!h.find())
			return null;
		float scale = Float.parseFloat(h.group(2));
		float k = scale > 0 ? scale : 1f;
		ArrayList<TrackPath> tracks = new ArrayList<>();
		for (Matcher p = SVG_PATH.matcher(svg); p.find(); ) {
			TrackPath t = new TrackPath();
			t.color = BookmarkColor.valueOfString(p.group(1));
			t.gauge = Integer.parseInt(p.group(2));
			Matcher n = SVG_NUMBER.matcher(p.group(3));
			while (n.find()) {
				float x = Float.parseFloat(n.group());
				if (n.find())
					t.points.add(new TrackPoint(x / k, Float.parseFloat(n.group()) / k));
			}
			tracks.add(t);
		}
		return new BookmarkDraws(BookmarkDraws.Anchor.valueOf(h.group(1)), tracks.toArray(new TrackPath[0]));
	}

	public String getText() { return isNativeReleased() ? null : getText0(getObjPtr()); }
	public String getStartUri() { return isNativeReleased() ? null : getUri0(getObjPtr(), 0); }
	public String getStopUri() { return isNativeReleased() ? null : getUri0(getObjPtr(), 1); }
	public String getAnchorUri() { return isNativeReleased() ? null : getUri0(getObjPtr(), 2); }

	/** Moves the start of the selection to c; the library reports the new text through an update. */
	public void setStartPos(ScrCoords c) { setPos(0, c); }

	/** Moves the end of the selection to c. */
	public void setEndPos(ScrCoords c) { setPos(1, c); }

	private void setPos(int which, ScrCoords c) {
		if (c != null && !isNativeReleased())
			setPos0(getObjPtr(), which, c.getSectNo(), c.getScreNo(), c.getXoffs(), c.getYoffs());
	}

	private static native long getKey0(long sel);
	/** section, screen, x, y, w, h of each rectangle */
	private static native float[] getRects0(long sel);
	/** section, screen, x, y of the anchor, or null */
	private static native float[] getAnchor0(long sel);
	private static native String[] getLook0(long sel);
	private static native String getText0(long sel);
	/** which: 0 start, 1 end, 2 anchor */
	private static native String getUri0(long sel, int which);
	/** which: 0 start, 1 end */
	private static native void setPos0(long sel, int which, long sect, long scrn, int x, int y);
}
