package com.cyvevo.bookviewer.lib;

import android.graphics.Rect;
import android.os.Handler;

import com.cyvevo.bookviewer.ReaderFrame;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A view of the book on the screen, over the screen manager the library lays it out with. The
 * reader side (ReaderView) says where it is drawn, how it scrolls and how it is redrawn.
 */
public abstract class ScrView {
	private static final AtomicLong view_ids = new AtomicLong();

	public final JniWrapper jdev;
	/** The view's own id; a replacement view (DisplayParams.replace_id) gets a new one. */
	public final long view_id;
	/** Who owns the view on the screen (the display it is shown on). */
	public final int scr_owner_id;
	public final ScrManager smgr;

	protected ScrView(JniWrapper jdev, int scr_owner_id, DisplayParams dparams) {
		this.jdev = jdev;
		this.scr_owner_id = scr_owner_id;
		this.view_id = view_ids.incrementAndGet();
		this.smgr = jdev.provideScrMgr(this, scr_owner_id, dparams);
		if (smgr == null)
			throw new IllegalStateException("the library made no screen manager");
	}

	/* scrolling physics, in pixels per second */
	public abstract int getAlignVelocity();
	public abstract int getMinVelocity();
	public abstract int getMaxVelocity();
	public abstract int getAcceleration();

	/** A view still in use (its layout is not going away). */
	public boolean isActive() { return !smgr.isExiting(); }

	public abstract ReaderFrame getReaderFrame();
	public abstract Handler getMessageHandler();
	public abstract void setRenderFPS(int fps, int mode);
	public abstract int getFrameWidth();
	public abstract int getFrameHeight();
	public abstract Rect getFrameRect();
	/** Where this view's screen is drawn within the frame. */
	public abstract Rect getScreenRect();
	public abstract Rect getBookBindingRect();
	public abstract void releaseTexture(ScrImage img);
	public abstract void requestRender();
	public abstract void requestRenderIn(long delay, boolean pending);

	/** What the library found at a point asked for by a gesture (serial), or reports by itself (negative serial). */
	public abstract void notifyObjectAt(long serial, long x, long y, String extra);
	public abstract void onUpdateDisplayRefreshMode(ScrPos spos);
	/** The library moved to spos by itself (a link, a search hit, a new layout). */
	public abstract void onRequestScrPos(ScrPos spos);
}
