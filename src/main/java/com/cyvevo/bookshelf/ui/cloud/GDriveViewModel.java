/*
 * Google Drive listing model. Opening a folder moves fsDir to that folder's remote ID, and the
 * factory later reads it together with the account, sort and filter values to build a
 * GDriveDataSource. Opening a file hands it to the library context with the current cloud account.
 * The factory also reports the location and turns on placeholders.
 */
package com.cyvevo.bookshelf.ui.cloud;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.GDriveDataSource;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

public class GDriveViewModel extends CloudViewModel {
    @Override
    protected void doShowContent(View view, Book book, int level) {
        // A folder without an fs_file is ignored, so fsDir stays on the current folder.
        if(book.isDir()) {
            if(book.fs_file != null)
                fsDir.setValue(new LinkT(book.fs_file.getRemoteID(), book.fs_file.getTitle()));
        } else {
            LibraryContext.openBook(book, level, getCloudAccount());
        }
    }

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new GDriveDataSourceFactory();
    }

    protected class GDriveDataSourceFactory extends DataSourceFactory {
        @Override
        public BooksViewModel getModel() {
            return GDriveViewModel.this;
        }

        @NonNull
        @Override
        public BooksDataSource create() {
            LinkT dir = fsDir.getValue();
            // A missing folder or an empty ID is passed as null, unlike the Dropbox factory, which
            // passes an empty string.
            String url = dir == null || TextUtils.isEmpty(dir.url) ? null : dir.url;
            return new GDriveDataSource(GDriveViewModel.this, supportedExtensions, account.getValue(),
                    url, sortType.getValue(), sortAsc.getValue(), onlyBooks.getValue(),
                    rateInfo.getValue(), false);
        }

        @Override
        public boolean usePlaceholders() {
            // Among the three factories shown, only this one overrides usePlaceholders.
            return true;
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.gdrive";
        }

        @Nullable
        @Override
        public DataLocation getLocation() {
            BaseCloudAccount acc = getCloudAccount();
            if(acc == null)
                return null;
            // The path is the remote ID that doShowContent stored, or null when no folder is set.
            String path = fsDir.getValue() == null ? null : fsDir.getValue().url;
            return new DataLocation(DataLocation.SourceType.gdrive, path, "Google Drive", acc.getDbStoreName());
        }
    }

    @Override
    protected String getCloudID() {
        return GoogleDriveCloud.getCloudID();
    }
}
