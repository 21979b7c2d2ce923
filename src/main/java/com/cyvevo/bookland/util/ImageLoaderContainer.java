/*
 * The first call builds a single Volley ImageLoader, and every later call gets that same one; its
 * ImageCache keeps bitmaps by URL in an LruCache.
 */
package com.cyvevo.bookland.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one image loader of the store's screens (covers), with a memory cache of the decoded images.
 */
public class ImageLoaderContainer {

	/**
	 * Budget of 8 × 1024 × 1024 = 8,388,608 bytes, since sizeOf weighs each bitmap by its byte
	 * count, not by entry count.
	 */
	private static final int CACHE_BYTES = 8 * 1024 * 1024;

	private static ImageLoader imageLoader;

	public static synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			imageLoader = new ImageLoader(new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
