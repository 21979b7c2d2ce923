/*
 * Backs one entry of a home feed: the OPDS entry, a paged list of its books, and navigation when
 * the title or a book is clicked. The constructor sets layout flags from the entry id and feeds
 * each books page list to a MainEntryAdapter. MainEntrySourceFactory sets the paging limits and
 * creates an OpdsDataSource from the entry's self link or feed link. openFeedLink picks the
 * navigation by the Activity type of the clicked view's context. ModelFactory passes the entry and
 * thumbnail size to the constructor.
 */
package com.cyvevo.bookshelf.ui.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.OpdsDataSource;
import com.cyvevo.bookshelf.data.library.OpdsT;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoActivity;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;

import java.util.regex.Pattern;

public class MainEntryViewModel extends BaseViewModel {

	public ObservableBoolean indicatorVisibility = new ObservableBoolean(false);

	public final OpdsT opds;
	public final boolean gpopular_layout;
	public final boolean expanded_layout;
	public final MainEntryAdapter adapter;

	public MainEntryViewModel(OpdsT entry, int thumbnail_width, int thumbnail_height) {
		opds = entry;
		// The flags test two fixed entry ids, so at most one of them is true.
		expanded_layout = "tag:root:weekbook".equals(opds.getEntryId());
		gpopular_layout = "tag:root:popular".equals(opds.getEntryId());
		adapter = new MainEntryAdapter(this, thumbnail_width, thumbnail_height);
		// observeForever has no lifecycle owner, so the adapter receives every list that books
		// emits.
		books.observeForever(adapter::submitList);
	}

	@Override
	protected DataSourceFactory newDataSourceFactory() {
		return new MainEntrySourceFactory();
	}

	public String getTitle() {
		String s = opds.getTitle();
		// A null title becomes "" so that bound views never get null.
		return s == null ? "" : s;
	}

	public void onTitleClick(View v) {
		openFeedLink(opds.getFeedLink(), v.getContext());
	}

	@Override
	protected void doShowContent(View v, Book book, int position) {
		if (book.isDirOrFeed()) {
			// A directory or feed opens only when fd_opds is an OpdsT; otherwise the click does
			// nothing. A plain book opens its info screen.
			if (book.fd_opds instanceof OpdsT) openFeedLink(((OpdsT)book.fd_opds).getFeedLink(), v.getContext());
		}
		else  LibraryContext.openBookInfo(book, v);
	}

	/**
	 * A null link is ignored. The context checks are not chained with else, so every branch whose
	 * type matches the context runs.
	 */
	private void openFeedLink(LinkT link, Context ctxt) {
		if (link == null) return;
		if (ctxt instanceof StoreActivity) {
			((StoreActivity) ctxt).openLocation(link, false);
		}
		// Relaunches LibraryActivity with the link serialized to JSON; REORDER_TO_FRONT with
		// SINGLE_TOP brings an existing instance forward rather than stacking a new one, and
		// overridePendingTransition(0, 0) turns off the animation.
		if (ctxt instanceof LibraryActivity) {
			Activity a = (Activity) ctxt;
			Intent intent = new Intent();
			intent.setClass(a, LibraryActivity.class);
			intent.putExtra("ui.activity.fr1", "opds");
			intent.putExtra("ui.activity.goto_source", link.fillJson(null).toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			a.startActivity(intent);
			a.overridePendingTransition(0,0);
		}
		if (ctxt instanceof BookInfoActivity) {
			Activity a = (Activity) ctxt;
			Intent intent = new Intent();
			Uri		 url  = Uri.parse(link.url);
			// A host that matches the pattern (an optional word label and dot, a fixed name, any
			// one character, then one word label) opens StoreActivity with the URL as data; any
			// other host, or a URL with no host, opens the link as an OPDS source in
			// LibraryActivity.
			if (url != null && url.getHost() != null && Pattern.matches("(\\w+\\.)?pocketbook.\\w+", url.getHost())) {
				intent.setClass(a, StoreActivity.class);
				intent.setData(url);
			} else {
				intent.setClass(a, LibraryActivity.class);
				intent.putExtra("ui.activity.fr1", "opds");
				intent.putExtra("ui.activity.goto_source", link.fillJson(null).toString());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Tells the target activity that it was launched from book info.
			intent.putExtra(StoreActivity.FROM_BOOK_INFO, true);
			a.startActivity(intent);
			a.overridePendingTransition(0, 0);
		}
	}

	public boolean hasPrice(Book book) {
		// True only when the price text is neither null nor empty.
		return !TextUtils.isEmpty(book.getPriceText());
	}

	public CharSequence getBookPrice(Book book) {
		return book.getPriceText();
	}

	class MainEntrySourceFactory extends DataSourceFactory {

		@Override
		public boolean usePlaceholders() {
			return false;
		}

		@Override
		public int getBooksMaxSize() {
			// Caps the loaded books at 50, loaded 6 per page, without placeholders.
			return 50;
		}

		@Override
		public int getBooksPageSize() {
			return 6;
		}

		@Override
		public String getPrefsKeyPrefix() {
			return "ui.home";
		}


		@Override
		public MainEntryViewModel getModel() {
			return MainEntryViewModel.this;
		}

		@Override
		public BooksDataSource create() {
			LinkT self = opds.getSelfLink();
			String url = self == null ? null : self.url;
			// отсутствующий или относительный selflink заменяется ссылкой фида
			if ((url == null || url.startsWith("/")) && opds.getFeedLink() != null) {
				// A self link "/opds/top" is replaced by the feed link's url; when there is no
				// feed link, the null or relative url is passed on as it is.
				url = opds.getFeedLink().url;
			}
			return new OpdsDataSource(MainEntryViewModel.this, null, url, Boolean.FALSE);
		}
	}

	public static class ModelFactory extends ViewModelProvider.NewInstanceFactory {
		private final OpdsT entry;
		private final int thumbnail_width;
		private final int thumbnail_height;

		public ModelFactory(OpdsT entry, int thumbnail_width, int thumbnail_height) {
			this.entry = entry;
			this.thumbnail_width = thumbnail_width;
			this.thumbnail_height = thumbnail_height;
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// modelClass is ignored, so every request returns a MainEntryViewModel; the unchecked
			// cast fails only where the caller uses the result as another type.
			return (T)new MainEntryViewModel(entry, thumbnail_width, thumbnail_height);
		}
	}

}
