/*
 * Configures a settings fragment subclass by passing the base class a layout resource and
 * returning StoreFeedViewModel as its model class.
 */
package com.cyvevo.bookshelf.ui.store;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

public class StoreFeedSettingsFragment extends BooksSettingsFragment {

    public StoreFeedSettingsFragment() {
        super(R.layout.feed_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return StoreFeedViewModel.class;
    }
}
