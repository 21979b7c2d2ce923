package com.cyvevo.opds.model.parser;

/**
 * What a catalog's root feed tells about the catalog: its icon and its two kinds of search, each
 * an absolute address or null.
 */
public class CatalogFeedResult {
    public String icon;
    public String openSearch;
    public String termSearch;
}
