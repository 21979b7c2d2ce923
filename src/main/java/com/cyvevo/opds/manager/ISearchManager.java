package com.cyvevo.opds.manager;

/** The catalogs a search runs in, with each one's OpenSearch template and Atom search address. */
public interface ISearchManager {
    void setSearchArguments(long[] catalogIds, String[] openSearches, String[] termSearches);

    boolean hasAnySearchPath();

    long[] getSearchCatalogIds();

    String[] getSearchOpenSearches();

    String[] getSearchTermSearches();

    /** The search address of the query for each catalog (null where a catalog has no search). */
    String[] getSearchUrls(String query);
}
