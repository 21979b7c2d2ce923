package com.cyvevo.bookviewer.scr;

import android.graphics.Rect;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.ScrManager;

/**
 * Brings a page that was moved or zoomed back into place: a page narrower (or lower) than the
 * screen is centred, a larger one may not leave a gap at its edges. The move is animated over a
 * quarter of a second, then the still page takes the slot again.
 */
public final class PageAlignTransit extends AbstractViewState {
	private final PageNoTransit page;
	private final float dx, dy;
	private final BookScroller scroller = new BookScroller(new BookScroller.LinearInterpolator(4f), 0, 1);
	private float done;

	public PageAlignTransit(PageNoTransit page) {
		super(page.getScrPos());
		this.page = page;
		this.dx = page.pv == null ? 0 : getAlignX(page.pv);
		this.dy = page.pv == null ? 0 : getAlignY(page.pv);
	}

	private static float align(float offs, float size, float screen) {
		if (size <= screen)
			return (screen - size) / 2f - offs;
		if (offs > 0)
			return -offs;
		if (offs + size < screen)
			return screen - (offs + size);
		return 0;
	}

	/** How far the page must move across to be in place. */
	public static float getAlignX(ScrManager.ScrnView pv) {
		Rect scr = pv.smgr().reader.getScreenRect();
		return align(pv.getOffsX(), pv.getWidth() * pv.getScale(), scr.width());
	}

	/** How far the page must move down to be in place. */
	public static float getAlignY(ScrManager.ScrnView pv) {
		Rect scr = pv.smgr().reader.getScreenRect();
		return align(pv.getOffsY(), pv.getHeight() * pv.getScale(), scr.height());
	}

	public static boolean needAligning(PageNoTransit page) {
		ScrManager.ScrnView pv = page.pv;
		return pv != null && (Math.abs(getAlignX(pv)) >= 1 || Math.abs(getAlignY(pv)) >= 1);
	}

	/** The page being aligned. */
	public PageNoTransit getWrapped() { return page; }

	/** Takes the page's slot and starts moving it. */
	public void start() {
		ViewSlot s = page.getSlot();
		if (s == null)
			return;
		s.swap(ViewSlot.create(this));
		scroller.start();
	}

	@Override
	public int nextTransit(long now, int flags) {
		boolean running = scroller.computeScrollOffset(now);
		float p = scroller.getCoord();
		if (page.pv != null) {
			page.pv.addOffsX(dx * (p - done));
			page.pv.addOffsY(dy * (p - done));
			page.pv.updateMVMatrix();
		}
		done = p;
		if (!running) {
			stopTransit();
			return 1 | 8;
		}
		return 1 | 0x10;
	}

	@Override
	public void drawTransit(DrawWrapper dw, int flags) {
		page.drawTransit(dw, flags);
	}

	@Override
	public void stopTransit() {
		ViewSlot s = getSlot();
		if (s != null && s.get() == this)
			s.swap(page);
	}

	@Override
	public boolean isTransition() { return true; }
}
