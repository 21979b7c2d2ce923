/*
 * Holds the arrays given by setSearchArguments, indexed by catalog, until the next call or
 * release. For each catalog the OpenSearch template is preferred, and the Atom search address is
 * used when the template is empty or missing. getSearchUrls turns that choice and the query into
 * one address per catalog id. The array getters return the stored arrays themselves.
 */
package com.cyvevo.opds.manager;

import android.text.TextUtils;

import com.cyvevo.opds.util.LinkUtil;

/** Keeps the catalogs the next search runs in and makes each one's search address of a query. */
public class SearchManager implements ISearchManager {
    private long[] mCatalogIds;
    private String[] mOpenSearches;
    private String[] mTermSearches;

    @Override
    public void setSearchArguments(long[] catalogIds, String[] openSearches, String[] termSearches) {
        mCatalogIds = catalogIds;
        mOpenSearches = openSearches;
        mTermSearches = termSearches;
    }

    @Override
    public boolean hasAnySearchPath() {
        if (mCatalogIds == null) return false;
        for (int i = 0; i < mCatalogIds.length; i++) {
            // True as soon as any catalog has a non-empty template or address.
            if (!TextUtils.isEmpty(template(i))) return true;
        }
        return false;
    }

    /** The OpenSearch template of the catalog, else its Atom search address. */
    private String template(int i) {
        // The bounds checks let either array be null or shorter than the ids. Example: with three
        // ids and one template, catalog 0 uses its template if it is non-empty, and catalogs 1 and
        // 2 fall back to their Atom address or null.
        if (mOpenSearches != null && i < mOpenSearches.length && !TextUtils.isEmpty(mOpenSearches[i]))
            return mOpenSearches[i];
        return mTermSearches != null && i < mTermSearches.length ? mTermSearches[i] : null;
    }

    @Override
    public long[] getSearchCatalogIds() {
        return mCatalogIds;
    }

    @Override
    public String[] getSearchOpenSearches() {
        return mOpenSearches;
    }

    @Override
    public String[] getSearchTermSearches() {
        return mTermSearches;
    }

    @Override
    public String[] getSearchUrls(String query) {
        if (mCatalogIds == null) return null;
        // One slot per catalog id, in the same order, so callers can pair addresses with ids by
        // index.
        String[] urls = new String[mCatalogIds.length];
        for (int i = 0; i < urls.length; i++) urls[i] = LinkUtil.getSearchRequestUrl(template(i), query);
        return urls;
    }

    public void release() {
        // After this, hasAnySearchPath is false and getSearchUrls returns null.
        mCatalogIds = null;
        mOpenSearches = null;
        mTermSearches = null;
    }
}
