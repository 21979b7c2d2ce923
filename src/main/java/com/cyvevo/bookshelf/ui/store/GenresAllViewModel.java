package com.cyvevo.bookshelf.ui.store;

import android.text.TextUtils;

/** The store's tree of all genres: the genres feed at the given address. */
public class GenresAllViewModel extends SimpleFeedViewModel {
    private String url;

    @Override
    public String getUrl() {
        return url;
    }

    /** Another address loads its feed; the same one keeps what was loaded. */
    public void setUrl(String url) {
        if (TextUtils.equals(this.url, url) && feedContent.getValue() != null) return;
        this.url = url;
        loadFeed();
    }

    @Override
    public void invalidate() {
        loadFeed();
    }
}
