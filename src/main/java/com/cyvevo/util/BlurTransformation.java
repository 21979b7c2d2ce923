/*
 * Blurs a bitmap for Glide with a separable box blur run three times. Each pass blurs horizontally
 * into a scratch array and vertically back, so the result ends in the original array. The radius
 * also keys Glide's caches through updateDiskCacheKey, equals and hashCode.
 */
package com.cyvevo.util;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation that blurs an image (three box-blur passes of the given radius, close to a Gaussian). */
public class BlurTransformation extends BitmapTransformation {
	private static final String ID = "com.cyvevo.util.BlurTransformation";
	private final int radius;

	public BlurTransformation(Context context, int radius) {
		// A zero or negative radius becomes 1.
		this.radius = Math.max(1, radius);
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		int w = toTransform.getWidth();
		int h = toTransform.getHeight();
		int[] px = new int[w * h];
		toTransform.getPixels(px, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(px, tmp, w, h, true);
			boxBlur(tmp, px, w, h, false);
		}
		// The result has the source bitmap's width and height.
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}

	/** One running-sum box blur along rows (horizontal) or columns, from src into dst. */
	private void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			long a = 0, r = 0, g = 0, b = 0;
			int count = 0;
			// The window for index 0 covers indices 0 to radius. Near the edges the window holds
			// fewer pixels and count shrinks, so edge pixels average only the pixels that exist.
			for (int i = 0; i <= Math.min(radius, len - 1); i++) {
				int c = src[base + i * step];
				// The unsigned shift keeps an alpha of 255 from being sign-extended.
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				count++;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
				// Example with radius 2 and len 5: index 0 averages 0..2 (count 3), index 1
				// averages 0..3, index 2 averages 0..4, and index 3 averages 1..4 once index 0 has
				// left.
				int add = i + radius + 1;
				int rem = i - radius;
				if (add < len) {
					int c = src[base + add * step];
					a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
					count++;
				}
				if (rem >= 0) {
					int c = src[base + rem * step];
					a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
					count--;
				}
			}
		}
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// The radius is part of the key, so blurs of different strength are cached apart.
		messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() * 31 + radius;
	}
}
