package com.cyvevo.bookviewer.lib;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A handle the user drags on the screen. stk tells which: 0 the start and 1 the end of a text
 * selection; for the crop and screenshot frames a mask of the edges it moves (2 left, 4 top,
 * 8 right, 16 bottom), or 32 for the whole frame. The drawing fills anchor (the handle's point on
 * the screen), bounds (where it can be grabbed) and flip_mode (the side it is drawn on).
 */
public final class ScrControl {
	public static final ScrControl[] EMPTY_ARRAY = new ScrControl[0];

	public final long smgr_id;
	public final int stk;
	public final ScrSelection ssel;
	public final PointF anchor = new PointF();
	public final RectF bounds = new RectF();
	/** The text end the handle sits on, in page coordinates of its section. */
	public final Rect position = new Rect();
	public long sect, scrn;
	public int flip_mode;
	public boolean not_drawn_yet = true, not_drawn_at_all, not_drawn_show_page_begin, not_drawn_show_page_end;

	/** A handle of the crop or screenshot frame of the screen manager. */
	public ScrControl(long smgr_id, int stk) {
		this.smgr_id = smgr_id;
		this.stk = stk;
		this.ssel = null;
	}

	/** The start (0) or end (1) handle of a text selection. */
	public ScrControl(ScrSelection ssel, int stk) {
		this.smgr_id = ssel.smgr_id;
		this.stk = stk;
		this.ssel = ssel;
		updatePosition(ssel.smgr);
	}

	/** Takes the handle's place from the first (start) or last (end) rectangle of its selection. */
	public void updatePosition(ScrManager smgr) {
		if (ssel == null)
			return;
		ScrSelection.ScrRect[] rects = ssel.coords.array;
		if (rects.length == 0)
			return;
		ScrSelection.ScrRect r = stk == 1 ? rects[rects.length - 1] : rects[0];
		sect = r.section;
		scrn = r.screen;
		position.set((int) r.x, (int) r.y, (int) (r.x + r.w), (int) (r.y + r.h));
	}

	/** Places a frame handle on its edges of frame, with a grab square of cell pixels (clip bounds it). */
	public void updatePosition(RectF frame, RectF clip, int cell) {
		float x = (stk & 2) != 0 ? frame.left : (stk & 8) != 0 ? frame.right : frame.centerX();
		float y = (stk & 4) != 0 ? frame.top : (stk & 16) != 0 ? frame.bottom : frame.centerY();
		if (clip != null) {
			x = Math.max(clip.left, Math.min(clip.right, x));
			y = Math.max(clip.top, Math.min(clip.bottom, y));
		}
		anchor.set(x, y);
		float h = cell / 2f;
		bounds.set(x - h, y - h, x + h, y + h);
		position.set((int) (x - h), (int) (y - h), (int) (x + h), (int) (y + h));
		not_drawn_yet = false;
	}

	/** The handle's text end in page coordinates of section sect (shifted when it is in another section). */
	public Rect getPosition(ScrManager smgr, long sect) {
		Rect r = new Rect(position);
		if (sect != this.sect && smgr != null) {
			long dy = smgr.getSectionsOffs(this.sect, sect);
			r.offset(0, (int) Math.max(Integer.MIN_VALUE / 2, Math.min(Integer.MAX_VALUE / 2, dy)));
		}
		return r;
	}

	/** Orders the handle's place against (sect, scrn): negative before, 0 on it, positive after. */
	public int compareSectScrn(long sect, long scrn) {
		if (this.sect != sect)
			return this.sect < sect ? -1 : 1;
		return Long.compare(this.scrn, scrn);
	}
}
