/*
 * Builds Glide bitmap requests for book covers by collecting candidate sources and chaining them,
 * so that each failed load falls back to the next through error(). For a Book the order is: OPDS
 * thumbnail URLs, then the file's remote thumbnail or a local "thumbgen:" path, then the local
 * copy of the library book, then its store covers, then its metadata covers. Nulls and repeats are
 * dropped, keeping the first occurrence. addThumbnailUrl decides per cloud account whether a URL
 * is kept and in what form. No sources gives a null request.
 */
package com.cyvevo.bookshelf.glide;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvevo.books.AppConst;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.cloud.StoreCloud;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GlideUtils {
	// ***************************************** PRIVATE *****************************************

	private static void addThumbnailUrl(ArrayList<Object> dest, String url, String storeId) {
		// With a store id, the URL is kept only when an account matches by store name or cloud id
		// and its cloud is one of the four handled kinds; the first such account wins. Google
		// Books and Google Drive URLs are wrapped in ThumbGBooksModelLoader.Info together with the
		// account's store name, while store and PelriRa URLs stay plain strings.
		if (storeId != null) {
			Collection<BaseCloudAccount> cloudAccounts = CloudAccountsStorage.getInstance().getAllAccounts();
			for (BaseCloudAccount account: cloudAccounts) {
				if (storeId.equals(account.getDbStoreName()) || storeId.equals(account.getCloudID())) {
					if (StoreCloud.getCloudID().equals(account.getCloudID())) {
						dest.add(url);
						return;
					} else if (AppConst.COMPONENT_GB_CLOUD_APPLICABLE && GoogleBooksCloud.getCloudID().equals(account.getCloudID())) {
						dest.add(new ThumbGBooksModelLoader.Info(url, account.getDbStoreName()));
						return;
					} else if (AppConst.COMPONENT_GDRIVE_CLOUD_APPLICABLE && GoogleDriveCloud.getCloudID().equals(account.getCloudID())) {
						dest.add(new ThumbGBooksModelLoader.Info(url, account.getDbStoreName()));
						return;
					} else if (PelriRaCloud.getCloudID().equals(account.getCloudID())) {
						dest.add(url);
						return;
					}
				}
			}
		} else if (Uri.parse(url).isAbsolute()) {
			dest.add(url);
		}
	}

	// STATIC
	@SuppressWarnings("unchecked")
	public static RequestBuilder makeThumbnailRequest(Book book) {
		// A null book, like a book with no usable source, yields null.
		if (book == null)
			return null;

		ArrayList<Object> sources = new ArrayList<>();
		if (book.fd_opds != null) {
			String storeId = book.fd_opds.getCloudAccount();
			List<String> thumbVersions = book.fd_opds.getThumbnailUrls();
			if (thumbVersions != null) {
				for (String url : thumbVersions) {
					addThumbnailUrl(sources, url, storeId);
				}
			}
		}
		// Directories add nothing, and a remote file needs both a thumbnail URL and a known
		// account.
		if (book.fs_file != null && !book.fs_file.isDir()) {
			if (book.fs_file.isRemote()) {
				BaseCloudAccount account = CloudAccountsStorage.getInstance().findAccountByStoreId(book.fs_file.getDbStorID());
				String url = book.fs_file.getThumbnailUrl();
				if (url != null && account != null)
					addThumbnailUrl(sources, url, account.getDbStoreName());
			} else {
				// The "thumbgen:" prefix routes this path to ThumbGenModelLoader.
				sources.add("thumbgen:" + book.fs_file.getPath());
			}
		}
		if (book.db_book != null) {
			// The local copy is used only when fs_file has not already given a local path.
			if (book.fs_file == null || book.fs_file.isRemote()) {
				File file = book.db_book.getLocalFsFile();
				if (file != null) {
					sources.add("thumbgen:" + file.getAbsolutePath());
				}
			}
			BookT.Cover[] storeCovers = book.db_book.getCovers();
			if (storeCovers != null) {
				for (BookT.Cover cover : storeCovers) {
					addThumbnailUrl(sources, cover.path, cover.cloud_id);
				}
			}
		}
		if (book.db_book != null && book.db_book.getMetaBook() != null) {
			BookT.Cover[] fileCovers = book.db_book.getMetaBook().getCovers();
			if (fileCovers != null) {
				for (BookT.Cover cover : fileCovers) {
					addThumbnailUrl(sources, cover.path, cover.cloud_id);
				}
			}
		}

		// Removing duplicates
		ArrayList<Object> uniq_sources = new ArrayList<>();
		// Keeps the first occurrence, so earlier sources keep their priority.
		for (Object source: sources) {
			if (source != null && !uniq_sources.contains(source))
				uniq_sources.add(source);
		}
		sources = uniq_sources;

		if (Log.D) Log.d("glide", "Book '%s' has %d thumbnail urls: %s", book.getTitle(), sources.size(), sources);

		if (sources.isEmpty()) {
			return null;
		}
		// build a chain of requests, each one with error() set to the next in chain
		// Glide.with(context).load(1).error(Glide.asBitmap().load(2).error(Glide.asBitmap().load(3)..))
		RequestBuilder<Bitmap>
				res = Glide.with(GlobalUtils.getApplication()).asBitmap(),
				req = res;
		for (int i = 0; i < sources.size(); i++) {
			Object source = sources.get(i);
			// Each source skips the memory cache but is cached on disk, both as source data and as
			// decoded result.
			if (i == 0)
				req = res.load(source).skipMemoryCache(true)
				                                  .diskCacheStrategy(DiskCacheStrategy.ALL);
			else {
				RequestBuilder<Bitmap> next =
						Glide.with(GlobalUtils.getApplication()).asBitmap()
						                              .load(source).skipMemoryCache(true)
						                              .diskCacheStrategy(DiskCacheStrategy.ALL);
				req.error(next);
				req = next;
			}
		}
		return res;
	}

	// STATIC
	@SuppressWarnings("unchecked")
	public static RequestBuilder makeThumbnailRequest(BookT bookT) {
		if (bookT == null)
			return null;

		// Only the local paths are used, each as a "thumbgen:" source, and no duplicates are
		// removed.
		ArrayList<Object> sources = new ArrayList<>();

		String[] paths = bookT.getLocalFsPaths();
		if (paths != null) {
			for (String path: bookT.getLocalFsPaths()) {
				sources.add("thumbgen:" + path);
			}
		}

		if (sources.isEmpty()) {
			return null;
		}
		// build a chain of requests, each one with error() set to the next in chain
		// Glide.with(context).load(1).error(Glide.asBitmap().load(2).error(Glide.asBitmap().load(3)..))
		RequestBuilder<Bitmap>
				res = Glide.with(GlobalUtils.getApplication()).asBitmap(),
				req = res;
		for (int i = 0; i < sources.size(); i++) {
			Object source = sources.get(i);
			if (i == 0)
				req = res.load(source).skipMemoryCache(true)
				                                  .diskCacheStrategy(DiskCacheStrategy.ALL);
			else {
				RequestBuilder<Bitmap> next =
						Glide.with(GlobalUtils.getApplication()).asBitmap()
						                              .load(source).skipMemoryCache(true)
						                              .diskCacheStrategy(DiskCacheStrategy.ALL);
				req.error(next);
				req = next;
			}
		}
		return res;
	}

	// STATIC
	public static RequestBuilder makeAvatarRequest(Object source) {
		// A plain drawable request with Glide's default cache settings.
		return Glide.with(GlobalUtils.getApplication()).load(source);
	}

	public static boolean thumbnailFitXYForRation(float ratio) {
		// True for ratios from 1.4 to 1.8 inclusive: 1.5 gives true, 1.3 gives false, and NaN
		// gives true because both comparisons are false.
		return !(ratio < 1.4f || ratio > 1.8f);
	}
}
