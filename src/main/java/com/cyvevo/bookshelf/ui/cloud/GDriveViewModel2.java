/*
 * Secondary-pane Google Drive model with its own preferences prefix, which republishes its
 * location whenever the account changes.
 */
package com.cyvevo.bookshelf.ui.cloud;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;

public class GDriveViewModel2 extends GDriveViewModel {
    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new GDriveDataSourceFactory() {
            @Override
            public String getPrefsKeyPrefix() {
                return "ui.gdrive2";
            }
        };
    }

    @Override
    protected void onAccountChanged(String key) {
        // Runs after the base update so the location passed to LibraryActivity reflects the newly
        // chosen account, or is null if none resolves.
        super.onAccountChanged(key);
        LibraryActivity.setDropPinnedObject(dsFactory.getLocation());
    }
}
