/*
 * Settings screen for the Dropbox listing on the shared cloud settings layout; the secondary pane
 * binds its own view model.
 */
package com.cyvevo.bookshelf.ui.cloud;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

public class DropboxSettingsFragment extends BooksSettingsFragment {
    public DropboxSettingsFragment() {
        super(R.layout.cloud_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return isSecondary ? DropboxViewModel2.class : DropboxViewModel.class;
    }
}
