/*
 * Settings screen for the app's own cloud listing on the shared cloud settings layout; the
 * secondary pane binds its own view model.
 */
package com.cyvevo.bookshelf.ui.cloud;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

public class PBCloudSettingsFragment extends BooksSettingsFragment {
    public PBCloudSettingsFragment() {
        super(R.layout.cloud_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return isSecondary ? PBCloudViewModel2.class : PBCloudViewModel.class;
    }
}
