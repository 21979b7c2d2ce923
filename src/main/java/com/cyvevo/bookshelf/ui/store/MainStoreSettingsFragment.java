package com.cyvevo.bookshelf.ui.store;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

/** The store's list settings (kept under the store's prefix, which the store front reads too). */
public class MainStoreSettingsFragment extends BooksSettingsFragment {
    public MainStoreSettingsFragment() {
        super(R.layout.store_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return StoreFeedViewModel.class;
    }
}
