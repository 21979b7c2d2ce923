/*
 * Lists Dropbox folders through the shared cloud view model. The inner factory reads the current
 * folder, account, sort and filter values to build a CloudDataSource. It also reports the current
 * location for the resolved account, and the cloud ID ties the model to Dropbox accounts.
 */
package com.cyvevo.bookshelf.ui.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.CloudDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.cloud.DropboxCloud;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

public class DropboxViewModel extends CloudViewModel {
    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new DropboxDataSourceFactory();
    }

    protected class DropboxDataSourceFactory extends DataSourceFactory {
        @Override
        public BooksViewModel getModel() {
            return DropboxViewModel.this;
        }

        @NonNull
        @Override
        public BooksDataSource create() {
            LinkT dir = fsDir.getValue();
            // A missing folder or an empty URL is passed as the empty string, never null; the
            // Drive factory passes null and the other cloud passes "/" here.
            String url = dir == null || TextUtils.isEmpty(dir.url) ? "" : dir.url;
            return new CloudDataSource(DropboxViewModel.this, supportedExtensions, account.getValue(),
                    url, sortType.getValue(), sortAsc.getValue(), onlyBooks.getValue(),
                    rateInfo.getValue(), false);
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.dropbox";
        }

        @Nullable
        @Override
        public DataLocation getLocation() {
            // Returns null when no cloud account resolves, so callers must cope with a null
            // location.
            BaseCloudAccount acc = getCloudAccount();
            if(acc == null)
                return null;
            // Unlike create, the path stays null when no folder is set rather than becoming an
            // empty string.
            String path = fsDir.getValue() == null ? null : fsDir.getValue().url;
            return new DataLocation(DataLocation.SourceType.dropbox, path, "Dropbox", acc.getDbStoreName());
        }
    }

    @Override
    protected String getCloudID(){
        return DropboxCloud.getCloudID();
    }
}
