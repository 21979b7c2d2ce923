/*
 * Describes a thumbnail by six ints and works as a value: equals and hashCode cover all six, so
 * two kinds built with the same numbers find the same hash map entry.
 */
package com.cyvevo.bookshelf.lib;

import java.util.Objects;

/** The size and pixel format of a generated book thumbnail. */
public final class ThumbKind {

	/** The cover of the book info screen. */
	public static final ThumbKind THUMB_INFO_ITEM = create(300, 400, 2, 0, 2, 0);

	public final int width;
	public final int height;
	public final int scaleMode;
	public final int border;
	public final int bytesPerPixel;
	public final int flags;

	private ThumbKind(int width, int height, int scaleMode, int border, int bytesPerPixel, int flags) {
		this.width = width;
		this.height = height;
		this.scaleMode = scaleMode;
		this.border = border;
		this.bytesPerPixel = bytesPerPixel;
		this.flags = flags;
	}

	/**
	 * Makes a new object on every call, so compare kinds with equals, not ==.
	 */
	public static ThumbKind create(int width, int height, int scaleMode, int border, int bytesPerPixel, int flags) {
		return new ThumbKind(width, height, scaleMode, border, bytesPerPixel, flags);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ThumbKind)) {
			return false;
		}
		ThumbKind k = (ThumbKind) o;
		return width == k.width && height == k.height && scaleMode == k.scaleMode && border == k.border
				&& bytesPerPixel == k.bytesPerPixel && flags == k.flags;
	}

	@Override
	public int hashCode() {
		return Objects.hash(width, height, scaleMode, border, bytesPerPixel, flags);
	}
}
