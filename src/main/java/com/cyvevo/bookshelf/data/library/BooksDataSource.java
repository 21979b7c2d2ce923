package com.cyvevo.bookshelf.data.library;

import androidx.paging.DataSource;

import com.cyvevo.bookshelf.ui.BaseViewModel;

/** A paged source of the books that one list shows, and what the list asks of it. */
public interface BooksDataSource {

    /** The model whose list this source fills; it hears of each refresh. */
    BaseViewModel getModel();

    /** Why the last load failed, or null. */
    String getErrorMsg();

    /** The list position of the database book, or -1 when the source does not hold it. */
    int getPositionForBookId(long bookId);

    /** The paging library's source (this object itself for the sources of this package). */
    DataSource getDataSource();
}
