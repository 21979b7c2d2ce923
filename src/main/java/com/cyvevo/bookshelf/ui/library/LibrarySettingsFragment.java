package com.cyvevo.bookshelf.ui.library;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

/** The library list's settings: layout, cover size, sort, local and unread books only. */
public class LibrarySettingsFragment extends BooksSettingsFragment {
    public LibrarySettingsFragment() {
        super(R.layout.library_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return LibraryViewModel.class;
    }
}
