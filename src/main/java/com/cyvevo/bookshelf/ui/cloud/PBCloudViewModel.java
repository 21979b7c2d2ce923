/*
 * Listing model for the app's own cloud. The factory builds a CloudDataSource from the current
 * folder, account, sort and filter values, and getLocation reports the folder for the resolved
 * account. Visible modes drop the file mode for entries that already have a database book.
 */
package com.cyvevo.bookshelf.ui.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.CloudDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.cloud.PelriRaCloud;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.util.EnumSet;

public class PBCloudViewModel extends CloudViewModel {
    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new PBCloudDataSourceFactory();
    }

    protected class PBCloudDataSourceFactory extends DataSourceFactory {
        @Override
        public BooksViewModel getModel() {
            return PBCloudViewModel.this;
        }

        @NonNull
        @Override
        public BooksDataSource create() {
            LinkT dir = fsDir.getValue();
            // A missing folder or an empty URL falls back to "/", so this source always gets a
            // non-empty path.
            String url = dir == null || TextUtils.isEmpty(dir.url) ? "/" : dir.url;
            return new CloudDataSource(PBCloudViewModel.this, supportedExtensions, account.getValue(),
                   url, sortType.getValue(), sortAsc.getValue(), onlyBooks.getValue(),
                   rateInfo.getValue(), false);
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.pb_cloud";
        }

        @Nullable
        @Override
        public DataLocation getLocation() {
            BaseCloudAccount acc = getCloudAccount();
            if(acc == null)
                return null;
            // getLocation does not apply the "/" fallback, so its path is null when no folder is
            // set.
            String path = fsDir.getValue() == null ? null : fsDir.getValue().url;
            return new DataLocation(DataLocation.SourceType.pb_cloud, path, "PelriRa Cloud", acc.getDbStoreName());
        }
    }

    @Override
    protected String getCloudID() {
        return PelriRaCloud.getCloudID();
    }

    @NonNull
    @Override
    public EnumSet<VM> visibleModes(Book book) {
        // Example: a book with db_book set loses FILE from whatever set the base returns, and
        // other entries keep the base set unchanged.
        EnumSet<VM> modes = super.visibleModes(book);
        if(book.db_book != null)
            modes.remove(VM.FILE);
        return modes;
    }
}
