package com.cyvevo.opds.manager;

/** Switches the OPDS screen between the catalog list, a feed, a book and a web page. */
public interface IOpdsFragmentManager {
    void startCatalogFragment();

    void startBookFragment(long feedId, int pageId, long catalogId);

    void startFeedFragment(long[] catalogIds, String[] startUrls, String query, boolean addToBack, boolean isSearch);

    void startWebFragment(String url);
}
