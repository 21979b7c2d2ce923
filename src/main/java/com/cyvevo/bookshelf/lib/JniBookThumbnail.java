package com.cyvevo.bookshelf.lib;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders a book's cover through the native library: one generator per thumbnail kind, kept until
 * {@link #destroyAll()}.
 */
public class JniBookThumbnail {

	private static final Map<ThumbKind, JniBookThumbnail> sGenerators = new HashMap<>();

	private final ThumbKind kind;
	private long ptr;

	private JniBookThumbnail(ThumbKind kind) {
		this.kind = kind;
		this.ptr = create0(kind.width, kind.height, kind.scaleMode, kind.border, kind.bytesPerPixel, kind.flags);
	}

	public static synchronized JniBookThumbnail getBookThumbnail(ThumbKind kind) {
		JniBookThumbnail t = sGenerators.get(kind);
		if (t == null) {
			t = new JniBookThumbnail(kind);
			sGenerators.put(kind, t);
		}
		return t;
	}

	/** Releases every generator; the next getBookThumbnail makes a new one. */
	public static synchronized void destroyAll() {
		for (JniBookThumbnail t : sGenerators.values()) {
			synchronized (t) {
				if (t.ptr != 0L) {
					destroy0(t.ptr);
					t.ptr = 0L;
				}
			}
		}
		sGenerators.clear();
	}

	/** The cover of the book file at {@code path}, or null when the native side gives none. */
	public synchronized Bitmap getThumbnail(String path) {
		if (ptr == 0L || path == null) {
			return null;
		}
		int[] pixels = getThumbnail0(ptr, path);
		if (pixels == null || pixels.length < kind.width * kind.height) {
			return null;
		}
		return Bitmap.createBitmap(pixels, kind.width, kind.height, Bitmap.Config.ARGB_8888);
	}

	private static native long create0(int width, int height, int scaleMode, int border, int bytesPerPixel, int flags);

	private static native void destroy0(long ptr);

	/** ARGB pixels, width times height, of the cover. */
	private static native int[] getThumbnail0(long ptr, String path);

	/** Crashes the native side on purpose (the developer trigger of the about screen). */
	public native void testCrash0(long arg);
}
