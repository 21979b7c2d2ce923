package com.cyvevo.bookshelf.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.cyvevo.books.dataholder.JniThumbnailGenerator;

/**
 * A book file whose cover the thumbnail generator draws at the requested size. The fetcher hands
 * itself on as the data; {@link Decoder} then renders the cover, so Glide caches the result.
 */
public class ThumbGenDataFetcher implements DataFetcher<ThumbGenDataFetcher> {

	private static final JniThumbnailGenerator generator = new JniThumbnailGenerator();

	public final String filename;
	public final int width;
	public final int height;

	public ThumbGenDataFetcher(String filename, int width, int height) {
		this.filename = filename;
		this.width = width;
		this.height = height;
	}

	/** The drawn cover, or null when the file can't be read. */
	public Bitmap generate() {
		byte[] image = generator.generate(filename, width, height);
		return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	@Override
	public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ThumbGenDataFetcher> callback) {
		callback.onDataReady(this);
	}

	@Override
	public void cleanup() {
	}

	@Override
	public void cancel() {
	}

	@NonNull
	@Override
	public Class<ThumbGenDataFetcher> getDataClass() {
		return ThumbGenDataFetcher.class;
	}

	@NonNull
	@Override
	public DataSource getDataSource() {
		return DataSource.LOCAL;
	}

	/** Renders the file's cover into a bitmap of the pool. */
	public static class Decoder implements ResourceDecoder<ThumbGenDataFetcher, Bitmap> {
		private final BitmapPool pool;

		public Decoder(BitmapPool pool) {
			this.pool = pool;
		}

		@Override
		public boolean handles(@NonNull ThumbGenDataFetcher source, @NonNull Options options) {
			return true;
		}

		@Override
		public Resource<Bitmap> decode(@NonNull ThumbGenDataFetcher source, int width, int height, @NonNull Options options) {
			return BitmapResource.obtain(source.generate(), pool);
		}
	}
}
