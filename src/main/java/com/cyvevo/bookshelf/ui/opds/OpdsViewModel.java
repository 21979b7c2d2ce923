/*
 * Specializes the feed model for OPDS catalogs. Its data source factory loads the current opdsUrl
 * through OpdsDataSource ten books per page, without placeholders. Back presses walk
 * fdUrlBackStack and then the catalog. Settings open the OPDS screen, and book selection is turned
 * off while any loaded book carries an OPDS entry id containing ':'.
 */
package com.cyvevo.bookshelf.ui.opds;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.OpdsDataSource;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.opds.OpdsActivity;

import java.util.ArrayList;

public class OpdsViewModel extends BaseFeedViewModel {
    @Override
    protected boolean canSelectBooks() {
        // Iterates a copy of the current list; a single entry with ':' in its OPDS id disables
        // selection for the whole page.
        for (Book book : new ArrayList<>(books.getValue())) {
            if (book.fd_opds != null && book.fd_opds.getEntryId() != null && book.fd_opds.getEntryId().contains(":"))
                return false;
        }
        return true;
    }

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new OpdsDataSourceFactory();
    }

    @Override
    public boolean handleOnBackPressed(Fragment f) {
        // Example: the stack [Root, Fiction, Page2] becomes [Root], and fdUrl is set to Fiction;
        // the reopened entry is taken off the stack as well and is not left on top.
        if (fdUrlBackStack.size() >= 2) {
            // Drop the current feed and reopen the previous one
            fdUrlBackStack.remove(fdUrlBackStack.size() - 1);
            LinkT feedLinkT = fdUrlBackStack.remove(fdUrlBackStack.size() - 1);
            fdUrl.setValue(feedLinkT);
            return true;
        } else {
            // With zero or one entries, the stack is emptied before the catalog is considered.
            fdUrlBackStack.clear();
            if (catalog.getValue() != null) {
                // Inside a catalog on a non-start page other than its root, only the feed is
                // cleared. Otherwise the catalog is left with its feed (its root), so that the
                // catalog list shows. Both consume the back press; without a
                // catalog it passes on.
                if (fdUrl.getValue() != null && !TextUtils.equals(fdUrl.getValue().url, catalog.getValue().url) && fdUrl.getValue().type != LinkType.START)
                    fdUrl.setValue(null);
                else {
                    catalog.setValue(null);
                    if (fdUrl.getValue() != null) fdUrl.setValue(null);
                }
                return true;
            } else {
                // Without a catalog, the feed link is still cleared before the press is passed on.
                fdUrl.setValue(null);
            }
            return false;
        }
    }

    /** The catalogs are added and edited in the OPDS screen. */
    @Override
    public void showSettings(NavActivity activity) {
        activity.startActivity(new Intent(activity, OpdsActivity.class));
    }

    @Override
    protected boolean canDeleteBook(Book book) {
        return true;
    }

    /**
     * Each data source is built from opdsUrl and rateInfo as they stand when it is created; a null
     * link gives OpdsDataSource a null URL and makes getLocation return null.
     */
    protected class OpdsDataSourceFactory extends DataSourceFactory {
        @NonNull
        @Override
        public BooksViewModel getModel() {
            return OpdsViewModel.this;
        }

        @Override
        public BooksDataSource create() {
            LinkT url = opdsUrl.getValue();
            return new OpdsDataSource(OpdsViewModel.this, getPrefsKeyPrefix(), url == null ? null : url.url, rateInfo.getValue());
        }

        @Override
        public String getPrefsKeyPrefix() {
            // Preference keys for this screen share the 'ui.opds' prefix, which is also handed to
            // each OpdsDataSource.
            return "ui.opds";
        }

        @Override
        public DataLocation getLocation() {
            LinkT url = opdsUrl.getValue();
            return url == null ? null : new DataLocation(DataLocation.SourceType.opds, url.url, url.title, null);
        }

        @Override
        public int getBooksPageSize() {
            return 10;
        }

        @Override
        public boolean usePlaceholders() {
            return false;
        }
    }
}
