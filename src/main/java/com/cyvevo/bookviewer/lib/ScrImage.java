package com.cyvevo.bookviewer.lib;

import android.graphics.Bitmap;

/**
 * A rendered tile (or whole page) of a screen. The library draws its pixels; the surface loads
 * them into a bitmap when the tile is needed and recycles it when it is not. flags: 1 keep the
 * pixels, 2 a text page, 4 and 8 parts of a drawn note.
 */
public final class ScrImage extends NativeHandleWrapper {
	public final ScrManager smgr;
	public final long secno, scrno;
	/** The library's flags, and 4/8 that the drawing marks on it. */
	public int flags;
	public final boolean is_3d_page;
	/** where the tile goes on its screen */
	public final int tx, ty, tw, th;
	/** the part of the screen the tile covers */
	public final int sl, st, sr, sb;
	private Bitmap surface;

	ScrImage(long simg_id, ScrManager smgr) {
		super(simg_id);
		this.smgr = smgr;
		long[] i = getInfo0(simg_id);
		if (i == null || i.length < 12)
			i = new long[12];
		secno = i[0];
		scrno = i[1];
		flags = (int) i[2];
		is_3d_page = i[3] != 0;
		tx = (int) i[4]; ty = (int) i[5]; tw = (int) i[6]; th = (int) i[7];
		sl = (int) i[8]; st = (int) i[9]; sr = (int) i[10]; sb = (int) i[11];
	}

	/** The loaded pixels, null when they are not loaded. */
	public synchronized Bitmap getSurfaceData() { return surface; }

	/** Whether the tile is on a screen being shown, so its pixels should be loaded. */
	public boolean needSurfaceData() {
		return !isNativeReleased() && needPixels0(getObjPtr());
	}

	/** Loads the pixels the library drew into a bitmap of the tile's size. */
	public synchronized void loadBitmapData() {
		if (surface != null || isNativeReleased() || tw <= 0 || th <= 0)
			return;
		Bitmap b = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
		if (copyPixels0(getObjPtr(), b))
			surface = b;
		else
			b.recycle();
	}

	public synchronized void recycleSurfaceBitmap() {
		if (surface != null) {
			surface.recycle();
			surface = null;
		}
	}

	/** sect, scrn, flags, 3d page, tx, ty, tw, th, sl, st, sr, sb */
	private static native long[] getInfo0(long img);
	private static native boolean needPixels0(long img);
	private static native boolean copyPixels0(long img, Bitmap dest);
}
