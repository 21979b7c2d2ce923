/*
 * Feeds the store through a factory whose sources read the current opdsUrl and rateInfo values
 * each time create is called. Their list settings are keyed under the store prefix. The factory is
 * a protected inner class, so a subclass such as GenresFewViewModel can override only
 * getPrefsKeyPrefix to keep separate settings.
 */
package com.cyvevo.bookshelf.ui.store;

import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.data.library.OpdsDataSource;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.opds.BaseFeedViewModel;

/** A feed of the store (a section, a search, the purchases), page by page. */
public class StoreFeedViewModel extends BaseFeedViewModel {

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new StoreFeedDataSourceFactory();
    }

    @Override
    protected Fragment newSettingsFragment() {
        return new StoreFeedSettingsFragment();
    }

    protected class StoreFeedDataSourceFactory extends DataSourceFactory {
        @Override
        public StoreFeedViewModel getModel() {
            return StoreFeedViewModel.this;
        }

        @Override
        public BooksDataSource create() {
            // The link is read on each create, so a source made after opdsUrl changes follows the
            // new feed.
            LinkT url = opdsUrl.getValue();
            // a store feed is never the catalogs list: without a feed it is empty
            return new OpdsDataSource(StoreFeedViewModel.this, getPrefsKeyPrefix(), url == null ? "" : url.url, rateInfo.getValue());
        }

        @Override
        public String getPrefsKeyPrefix() {
            // Subclass factories append to this prefix, for example storePrefix + ".popular".
            return storePrefix;
        }

        @Override
        public DataLocation getLocation() {
            LinkT url = opdsUrl.getValue();
            // Null while no feed link is set, whereas create falls back to an empty address.
            return url == null ? null : new DataLocation(DataLocation.SourceType.store, url.url, url.title, null);
        }

        @Override
        public boolean usePlaceholders() {
            return false;
        }
    }
}
