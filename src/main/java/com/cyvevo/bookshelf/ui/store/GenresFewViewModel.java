package com.cyvevo.bookshelf.ui.store;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;

/** The store's popular genres feed; its list settings are its own. */
public class GenresFewViewModel extends StoreFeedViewModel {
    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new StoreFeedDataSourceFactory() {
            @Override
            public String getPrefsKeyPrefix() {
                return storePrefix + ".popular";
            }
        };
    }
}
