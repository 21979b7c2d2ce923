/*
 * Model for the books of a single collection. The collection is held in collectionInfo. Setting it
 * triggers invalidate, and the factory's create then builds a LibraryDataSource filtered by that
 * collection's uuid, while getLocation reports the same collection. Only books with a database
 * record can be deleted, and deletion goes through LibraryContext.
 */
package com.cyvevo.bookshelf.ui.collections.details;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.LibraryDataSource;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;

import java.util.Collections;

/** The books of one collection. */
public class CollectionDetailsFragmentModel extends BooksViewModel {
    /**
     * This is null until setCollectionInfo is called. While it is null, create passes a null uuid
     * and getLocation returns null.
     */
    private final MutableLiveData<CollectionInfo> collectionInfo = new MutableLiveData<>();

    public MutableLiveData<CollectionInfo> getCollectionInfo() {
        return collectionInfo;
    }

    /** Shows another collection; the list reloads. */
    public void setCollectionInfo(CollectionInfo info) {
        collectionInfo.setValue(info);
        // The value has to be set before invalidate, because the reload's create reads
        // collectionInfo to find the uuid.
        invalidate();
    }

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new CollectionDataSourceFactory();
    }

    @Override
    protected boolean canDeleteBook(@NonNull Book book) {
        // Entries without a database record, where db_book is null, cannot be deleted here.
        return book.db_book != null;
    }

    @Override
    protected void doDeleteBook(@NonNull View view, @NonNull Book book) {
        // Deletion needs an Activity. If the view's context is something else, such as a wrapper,
        // the call does nothing at all.
        if (view.getContext() instanceof Activity)
            LibraryContext.deleteBooks(Collections.singleton(book), (Activity) view.getContext(), this);
    }

    protected class CollectionDataSourceFactory extends DataSourceFactory {
        @Override
        public CollectionDetailsFragmentModel getModel() {
            return CollectionDetailsFragmentModel.this;
        }

        @Override
        public BooksDataSource create() {
            CollectionInfo ci = collectionInfo.getValue();
            // With no collection set, ci is null and a null uuid is passed.
            return new LibraryDataSource(CollectionDetailsFragmentModel.this, sortType.getValue(), sortAsc.getValue(),
                    ci != null ? ci.uuid : null, rateInfo.getValue(), 0, "");
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.collection_details";
        }

        @Override
        public DataLocation getLocation() {
            CollectionInfo ci = collectionInfo.getValue();
            // The location carries only the uuid. The name slot is left null, unlike the location
            // CollectionsItemFragment builds.
            return ci == null ? null : new DataLocation(DataLocation.SourceType.collection, ci.uuid, null, null);
        }
    }
}
