/*
 * Lets Glide load "thumbgen:" strings. The factory collects every book-format extension with a
 * leading dot, and handles() accepts a thumbgen string only when its lowercase form ends in one of
 * them. buildLoadData strips the prefix and passes the path and target size to
 * ThumbGenDataFetcher.
 */
package com.cyvevo.bookshelf.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.cyvevo.books.BookFormat;

import java.util.ArrayList;
import java.util.Locale;

public class ThumbGenModelLoader implements ModelLoader<String, ThumbGenDataFetcher> {
	public static class Factory implements ModelLoaderFactory<String, ThumbGenDataFetcher> {
		/**
		 * One list, filled once, is shared by every loader this factory builds.
		 */
		private ArrayList<String> extensions = new ArrayList<>();
		public Factory() {
			for (BookFormat bf : BookFormat.allBookFormats) {
				for (String ext : bf.getExtensions()) {
					extensions.add("." + ext);
				}
			}
		}

		@NonNull
		@Override
		public ModelLoader<String, ThumbGenDataFetcher> build(@NonNull MultiModelLoaderFactory ml) {
			return new ThumbGenModelLoader(extensions);
		}

		@Override
		public void teardown() {
		}
	}

	private final ArrayList<String> extensions;
	public ThumbGenModelLoader(ArrayList<String> extensions) {
		this.extensions = extensions;
	}
	@NonNull
	@Override
	public LoadData<ThumbGenDataFetcher> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
		// Glide calls this only after handles() returned true, so other strings are rejected here.
		if (!model.startsWith("thumbgen:"))
			throw new IllegalArgumentException();
		// 9 is the length of "thumbgen:", so "thumbgen:/books/a.epub" gives "/books/a.epub".
		String filename = model.substring(9);
		// The whole model string, prefix included, is the cache key.
		return new LoadData<>(new ObjectKey(model), new ThumbGenDataFetcher(filename, width, height));
	}

	@Override
	public boolean handles(@NonNull String s) {
		if (!s.startsWith("thumbgen:"))
			return false;
		// Lowercasing with a fixed locale lets ".EPUB" match, but only extensions stored in
		// lowercase can match.
		s = s.toLowerCase(Locale.ENGLISH);
		for (String ext : extensions) {
			if (s.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
}
