package com.cyvevo.bookshelf.ui.collections.addBooks;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

/** The settings of the list books are picked from: layout, cover size, sort. */
public class CollectionsAddBookSettingsFragment extends BooksSettingsFragment {
    public CollectionsAddBookSettingsFragment() {
        super(R.layout.fragment_collections_add_book_settings);
    }

    @Override
    protected Class getModelClass() {
        return CollectionAddBooksViewModel.class;
    }
}
