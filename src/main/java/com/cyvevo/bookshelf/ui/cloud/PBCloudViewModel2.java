/*
 * Secondary-pane model for the app's own cloud, which keeps a separate preferences prefix and
 * republishes its location whenever the account changes.
 */
package com.cyvevo.bookshelf.ui.cloud;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;

public class PBCloudViewModel2 extends PBCloudViewModel {
    @Override
    protected DataSourceFactory newDataSourceFactory() {
        // This reuses the PelriRa Cloud factory and changes only the preferences prefix.
        return new PBCloudDataSourceFactory() {
            @Override
            public String getPrefsKeyPrefix() {
                return "ui.pb_cloud2";
            }
        };
    }

    @Override
    protected void onAccountChanged(String key) {
        // The base update runs first, so the location passed to LibraryActivity matches the new
        // account, or is null if none resolves.
        super.onAccountChanged(key);
        LibraryActivity.setDropPinnedObject(dsFactory.getLocation());
    }
}
