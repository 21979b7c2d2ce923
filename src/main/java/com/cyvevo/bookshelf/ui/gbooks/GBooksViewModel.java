/*
 * Shows the books of a Google Books account, one shelf at a time, as a paged list. The chosen
 * account and shelf are persisted string LiveData whose observers invalidate the list, so each
 * change makes the factory build a new GBooksDataSource from their current values. The account
 * value holds either the cloud ID, meaning any account of that cloud, or the store name of one
 * account; checkCloudAccount and getCloudAccount resolve it against CloudAccountsStorage.
 * loadBooksheves fills bshelves on the IO executor, and the account observers run it again
 * whenever the resolved account may differ.
 */
package com.cyvevo.bookshelf.ui.gbooks;

import android.text.TextUtils;
import android.view.View;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.FileR;
import com.cyvevo.bookshelf.data.library.GBooksDataSource;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lifecycle.StringGLiveData;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class GBooksViewModel extends BooksViewModel {
	public final MutableLiveData<String> search;
	public final MutableLiveData<List<GBookShelf>> bshelves;
	public final StringGLiveData bshelf;
	public final StringGLiveData account;
	/** The stored accounts' updates: a sign-in or sign-out resolves the account again and reloads. */
	private final LiveData<?> accounts = FlowLiveDataConversions.asLiveData(CloudAccountsStorage.getInstance().getUpdatesFlow());
	private final Observer<Object> onAccountsUpdate;

	protected class GBooksDataSourceFactory extends DataSourceFactory {
		@Override
		public BooksViewModel getModel() {
			return GBooksViewModel.this;
		}
		@Override
		public BooksDataSource create() {
			// Reads account, shelf and rateInfo at creation time, so a new data source only picks
			// up changes after invalidate().
			return new GBooksDataSource(GBooksViewModel.this, account.getValue(), bshelf.getValue(), rateInfo.getValue());
		}
		@Override
		public String getPrefsKeyPrefix() {
			return "ui.gbooks";
		}

		@Override
		public DataLocation getLocation() {
			// With no resolvable account there is no location, which callers get as null.
			BaseCloudAccount a = getCloudAccount();
			if (a == null) return null;
            return new DataLocation(DataLocation.SourceType.gbooks, bshelf.getValue(),
                    "Google books", a.getDbStoreName());
		}

		@Override
		public boolean usePlaceholders() {
			return true;
		}

	}
	public GBooksViewModel() {
		super();
		
		search = new MutableLiveData<>("");

		bshelves = new MutableLiveData<>(predefinedBooksheves());
		bshelf = new StringGLiveData(dsFactory, ".bookshelf", "7");
		account = new StringGLiveData(dsFactory, ".account", getCloudID());

		account.observeForever(GBooksViewModel.this::onAccountChanged);
		bshelf.observeForever(GBooksViewModel.this::onBookshelfChanged);
		accounts.observeForever(onAccountsUpdate = u -> {
			// needLogin is true exactly when no account resolves, so the update is ignored unless
			// that state has flipped, for example from signed out to signed in.
			if (Boolean.TRUE.equals(needLogin.getValue()) == (getCloudAccount() == null)) return;
			checkCloudAccount();
			// Called directly so the list and shelves reload even when checkCloudAccount leaves
			// the stored value unchanged.
			onAccountChanged(account.getValue());
		});
		
		loadBooksheves();
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Only this observer is removed here.
		accounts.removeObserver(onAccountsUpdate);
	}
	
	@Override protected DataSourceFactory newDataSourceFactory() {
		return new GBooksDataSourceFactory();
	}

	@Override
	public EnumSet visibleModes(Book book) {
		EnumSet es = super.visibleModes(book);
		es.add(VM.OPDS);
		return es;
	}
	protected void onAccountChanged(final String a) {
		// Checks the account again on each change, so needLogin tracks whether the new value
		// resolves.
		needLogin.setValue(getCloudAccount() == null);
		invalidate();
		loadBooksheves();
	}
	protected void onBookshelfChanged(final String b) {
		invalidate();
	}
	
	protected final String getCloudID() {
		return GoogleBooksCloud.getCloudID();
	}
	/**
	 * Normalises the stored value: empty becomes the cloud ID; the cloud ID becomes the store name
	 * of the first matching account that needs no relogin, else of any matching account, and is
	 * kept if none match; a store name that no longer exists falls back to the cloud ID.
	 */
	protected void checkCloudAccount() {
		String sa = account.getValue();
		if (TextUtils.isEmpty(sa)) {
			account.setValue(getCloudID());
			
		} else if (getCloudID().equals(sa)) {
			// check is account ok
			for (BaseCloudAccount cla : CloudAccountsStorage.getInstance().getAllAccounts()) {
				if (sa.equals(cla.getCloudID()) && !cla.needRelogin) {
					account.setValue(cla.getDbStoreName());
					return;
				}
			}
			// find someone
			for (BaseCloudAccount cla : CloudAccountsStorage.getInstance().getAllAccounts()) {
				if (sa.equals(cla.getCloudID())) {
					account.setValue(cla.getDbStoreName());
					return;
				}
			}
		} else {
			for (BaseCloudAccount cla : CloudAccountsStorage.getInstance().getAllAccounts()) {
				if (sa.equals(cla.getDbStoreName())) {
					return;
				}
			}
			account.setValue(getCloudID());
		}
	}
	/**
	 * Unlike checkCloudAccount, ignores needRelogin and takes the first account of the cloud.
	 */
	public BaseCloudAccount getCloudAccount() {
		String sa = account.getValue();
		if (TextUtils.isEmpty(sa)) {
			return null;
		} else if(GoogleBooksCloud.getCloudID().equals(sa)) {
			// find someone
			for (BaseCloudAccount cla : CloudAccountsStorage.getInstance().getAllAccounts()) {
				if (cla.getCloudID().equals(sa)) {
					// postValue, not setValue, because loadBooksheves calls this on the IO thread;
					// the posted store name then makes later calls match by store name.
					account.postValue(cla.getDbStoreName());
					return cla;
				}
			}
		} else {
			for (BaseCloudAccount cla : CloudAccountsStorage.getInstance().getAllAccounts()) {
				if (cla.getDbStoreName().equals(sa)) {
					return cla;
				}
			}
		}
		return null;
	}
	/**
	 * Returns a new empty list on each call, used when there is no account or listing fails.
	 */
	private List<GBookShelf> predefinedBooksheves() {
        List<GBookShelf> l = new ArrayList<>();

        return l;
    }
	final void loadBooksheves() {
		ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
			BaseCloudAccount a = getCloudAccount();
			
			if (a == null) {
				bshelves.postValue(predefinedBooksheves());
			} else {
				ArrayList<CloudBook> books = new ArrayList<>();
				if (com.cyvevo.cloud.Cloud.Result.FAIL == Cloud.getInstance(a.getCloudID()).listBooks(a, "", books, 0, 0)) {
					bshelves.postValue(predefinedBooksheves());
				} else {
					// Each entry listed by the cloud becomes one shelf, keyed by its id and shown
					// by its title.
					List<GBookShelf> retv = new ArrayList<>(books.size());
					for(CloudBook book : books)
						retv.add(new GBookShelf(book.id, book.title));
					bshelves.postValue(retv);
				}
			}
		});
	}

	@Override
	public boolean onBookDropDnD(final View dragView, final Book book, final ActionDnD action) {
		if (book == null)
			return false;
		BaseCloudAccount a = getCloudAccount();
		if (a == null) return false;
		if (action == ActionDnD.DEL) {
			// Only books from this source carry a GBookMetaT, whose volumeId names the volume to
			// remove from the current shelf.
			if (book.fd_opds instanceof GBooksDataSource.GBookMetaT) {
				GBooksDataSource.GBookMetaT gb = (GBooksDataSource.GBookMetaT) book.fd_opds;
				BookAction bac = BookAction.createNewAction(0L, a, BookAction.Action.CLOUD_DELETE, 1);
				bac.setCloudFile(new FileR("", gb.volumeId, bshelf.getValue(), "", 0L, a.getDbStoreID(), null, null));
                // Subscribes before submitting, so the result of the action is observed; errors go
                // to reportDnDError, whose boolean decides whether they are swallowed, and the
                // list is refreshed on success or failure.
                Completable.fromObservable(bac.getObservable())
                        .onErrorComplete((e) -> LibraryContext.reportDnDError(e, BookAction.Action.CLOUD_DELETE, book))
                        .doFinally(this::invalidate)
                        .subscribe();
                BooksDownloadUpload.submit(bac);
				// true tells the caller the drop was handled; every other case returns false.
				return true;
			}
		}
		return false;
	}
	

	@Override
	protected void doShowContent(final View v, final Book b, final int showContentFlags) {
		// Opens the book's info view rather than its content.
		LibraryContext.openBookInfo(b, v);
	}
}
