package com.cyvevo.bookshelf.data.library;

import androidx.paging.PagedList;

import com.cyvevo.bookshelf.ui.BaseViewModel;

/**
 * Makes a model's book source anew after each invalidation, and says how the list pages it. The
 * model's settings are kept in the shelf preferences under {@link #getPrefsKeyPrefix()}.
 */
public abstract class DataSourceFactory {

    /** The key prefix of the store screen's settings. */
    public static final String storePrefix = "ui.store";

    private int booksPageSize = 50;
    private int booksMaxSize = PagedList.Config.MAX_SIZE_UNBOUNDED;

    public abstract BaseViewModel getModel();

    public abstract BooksDataSource create();

    public abstract String getPrefsKeyPrefix();

    /** Where the list's books come from, for a home widget or a drop target; null when unknown. */
    public DataLocation getLocation() {
        return null;
    }

    public int getBooksPageSize() {
        return booksPageSize;
    }

    public void setBooksPageSize(int booksPageSize) {
        this.booksPageSize = booksPageSize;
    }

    public int getBooksMaxSize() {
        return booksMaxSize;
    }

    public void setBooksMaxSize(int booksMaxSize) {
        this.booksMaxSize = booksMaxSize;
    }

    /** Whether the list counts the books not loaded yet as empty places. */
    public boolean usePlaceholders() {
        return true;
    }
}
