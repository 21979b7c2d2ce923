/*
 * Model of the book-picking screen. Its factory builds a LibraryDataSource with no collection id,
 * so the whole library is listed. The source uses the model's current sort, direction and rating
 * values and is capped at getBooksMaxSize. Selection mode is switched on and kept on.
 */
package com.cyvevo.bookshelf.ui.collections.addBooks;

import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.LibraryDataSource;
import com.cyvevo.bookshelf.ui.BooksViewModel;

/** All the library's books, to pick the ones a collection holds; a tap selects a book. */
public class CollectionAddBooksViewModel extends BooksViewModel {

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new AddBooksDataSourceFactory();
    }

    @Override
    protected Fragment newSettingsFragment() {
        return new CollectionsAddBookSettingsFragment();
    }

    /** Every tap picks or unpicks a book. */
    @Override
    protected boolean isSelectingBooks() {
        return true;
    }

    @Override
    protected boolean keepsSelecting() {
        // Together with isSelectingBooks returning true, this keeps the list in selection mode the
        // whole time.
        return true;
    }

    protected class AddBooksDataSourceFactory extends DataSourceFactory {
        @Override
        public CollectionAddBooksViewModel getModel() {
            return CollectionAddBooksViewModel.this;
        }

        @Override
        public BooksDataSource create() {
            // Each call reads the LiveData values as they are at that moment, so a reload picks up
            // changed sort settings. The null where the details model passes a collection uuid
            // makes the source cover the library rather than one collection.
            return new LibraryDataSource(CollectionAddBooksViewModel.this, sortType.getValue(), sortAsc.getValue(),
                    null, rateInfo.getValue(), getBooksMaxSize(), "");
        }

        @Override
        public String getPrefsKeyPrefix() {
            // This prefix keeps the picker's saved settings apart from those of the collection
            // details list, whose prefix is "ui.collection_details".
            return "ui.collection_add_books";
        }
    }
}
