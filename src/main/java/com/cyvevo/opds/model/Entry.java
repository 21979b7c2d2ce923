package com.cyvevo.opds.model;

import java.util.List;

/**
 * An OPDS entry (a book or a navigation item) with its Dublin Core metadata, and the place it was
 * read from (host, catalog, feed row, page).
 */
public class Entry extends OpdsBase {
    public OpdsText summary;
    public OpdsText content;
    public String published;
    public String language;
    public String publisher;
    public String issued;
    public List<String> format;
    public List<String> identifier;
    public List<String> extent;
    public Source source;

    public String mHost;
    public long mCatalogId;
    public long mFeedId;
    public int mPageId;
    public int mKind;
}
