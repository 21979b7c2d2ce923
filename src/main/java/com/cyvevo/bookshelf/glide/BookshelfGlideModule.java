package com.cyvevo.bookshelf.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Teaches Glide the library's cover sources: "thumbgen:" paths of book files, drawn by the
 * thumbnail generator, and Google cover URLs fetched with the account's token. Named in the
 * manifest, where Glide finds it.
 */
@SuppressWarnings("deprecation")
public class BookshelfGlideModule implements GlideModule {

	@Override
	public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
	}

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
		registry.prepend(String.class, ThumbGenDataFetcher.class, new ThumbGenModelLoader.Factory());
		registry.prepend(ThumbGenDataFetcher.class, Bitmap.class, new ThumbGenDataFetcher.Decoder(glide.getBitmapPool()));
		registry.prepend(ThumbGBooksModelLoader.Info.class, InputStream.class, new ThumbGBooksModelLoader.Factory());
	}
}
