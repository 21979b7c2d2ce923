/*
 * Builds the library list's data source from four values: the collection, the local-only and
 * unread-only flags (created with dsFactory and a key each), and the in-memory search text. A
 * change to any of them calls invalidate. LibraryDataSourceFactory.create then reads their current
 * values into a new LibraryDataSource. Only books with a database record can be deleted.
 */
package com.cyvevo.bookshelf.ui.library;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.LibraryDataSource;
import com.cyvevo.bookshelf.lifecycle.BooleanGLiveData;
import com.cyvevo.bookshelf.lifecycle.StringGLiveData;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;

import java.util.Collections;

/**
 * The library's books from the database: of one collection (none: all books), found by the search
 * text, the local ones only or the unread ones only, as the list settings say.
 */
public class LibraryViewModel extends BooksViewModel {
    public final StringGLiveData collection;
    public final BooleanGLiveData localBooks;
    public final BooleanGLiveData unreadBooks;
    public final MutableLiveData<String> search = new MutableLiveData<>("");

    public LibraryViewModel() {
        super();
        collection = new StringGLiveData(dsFactory, ".collection", null);
        localBooks = new BooleanGLiveData(dsFactory, ".local_books", false);
        unreadBooks = new BooleanGLiveData(dsFactory, ".unread_books", false);
        // observeForever has no lifecycle owner, so these observers stay registered for the
        // model's lifetime. Each change calls invalidate, and so does the first delivery of a
        // value that is already set, such as search's initial "".
        collection.observeForever(v -> invalidate());
        localBooks.observeForever(v -> invalidate());
        unreadBooks.observeForever(v -> invalidate());
        search.observeForever(v -> invalidate());
    }

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new LibraryDataSourceFactory();
    }

    @Override
    protected Fragment newSettingsFragment() {
        return new LibrarySettingsFragment();
    }

    @Override
    protected boolean canDeleteBook(@NonNull Book book) {
        // A book whose db_book is null is refused, so the delete path is only reached for books
        // stored in the database.
        return book.db_book != null;
    }

    @Override
    protected void doDeleteBook(@NonNull View view, @NonNull Book book) {
        // Deleting needs an Activity. When the view's context is not one, for example a wrapping
        // context, the call does nothing.
        if (view.getContext() instanceof Activity)
            LibraryContext.deleteBooks(Collections.singleton(book), (Activity) view.getContext(), this);
    }

    protected class LibraryDataSourceFactory extends DataSourceFactory {
        @Override
        public LibraryViewModel getModel() {
            return LibraryViewModel.this;
        }

        @Override
        public BooksDataSource create() {
            // Boolean.TRUE.equals turns a null flag into false. A null collection is passed
            // through unchanged to mean all books.
            return new LibraryDataSource(LibraryViewModel.this, sortType.getValue(), sortAsc.getValue(),
                    collection.getValue(), null, rateInfo.getValue(), 0, search.getValue(),
                    Boolean.TRUE.equals(localBooks.getValue()), Boolean.TRUE.equals(unreadBooks.getValue()));
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.library";
        }

        @Override
        public DataLocation getLocation() {
            String c = collection.getValue();
            // A null or empty collection gives the whole-library location. For example, "Fiction"
            // gives a collection location carrying "Fiction".
            return c == null || c.isEmpty() ? new DataLocation(DataLocation.SourceType.library, null, null, null)
                    : new DataLocation(DataLocation.SourceType.collection, c, null, null);
        }
    }
}
