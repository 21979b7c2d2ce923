package com.cyvevo.bookshelf.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.io.InputStream;
import java.util.Objects;

/**
 * Covers on Google Books or Google Drive: the image URL fetched with the OAuth token of the
 * account that holds the book.
 */
public class ThumbGBooksModelLoader implements ModelLoader<ThumbGBooksModelLoader.Info, InputStream> {

	/** A cover URL and the database store name of the account it belongs to. */
	public static final class Info {
		public final String url;
		public final String storeName;

		public Info(String url, String storeName) {
			this.url = url;
			this.storeName = storeName;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Info && Objects.equals(url, ((Info) o).url) && Objects.equals(storeName, ((Info) o).storeName);
		}

		@Override
		public int hashCode() {
			return Objects.hash(url, storeName);
		}

		@NonNull
		@Override
		public String toString() {
			return url;
		}
	}

	public static class Factory implements ModelLoaderFactory<Info, InputStream> {
		@NonNull
		@Override
		public ModelLoader<Info, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
			return new ThumbGBooksModelLoader();
		}

		@Override
		public void teardown() {
		}
	}

	@Override
	public LoadData<InputStream> buildLoadData(@NonNull Info info, int width, int height, @NonNull Options options) {
		// The token is asked for only when the image is really fetched (not for a cache hit).
		LazyHeaders headers = new LazyHeaders.Builder().addHeader("Authorization", () -> {
			BaseCloudAccount account = CloudAccountsStorage.getInstance().findAccountByStoreName(info.storeName);
			if (account == null) return null;
			return GoogleBooksCloud.getCloudID().equals(account.getCloudID())
					? GoogleBooksCloud.getHttpCredentials(account, false)
					: GoogleDriveCloud.getHttpCredentials(account);
		}).build();
		GlideUrl url = new GlideUrl(info.url, headers);
		return new LoadData<>(url, new HttpUrlFetcher(url, 15000));
	}

	@Override
	public boolean handles(@NonNull Info info) {
		return info.url != null;
	}
}
