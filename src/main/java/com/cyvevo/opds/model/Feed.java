package com.cyvevo.opds.model;

import java.net.URI;
import java.util.List;

/**
 * An OPDS feed with its entries, the address it was read from and the account it was read with.
 */
public class Feed extends Source {
    public List<Entry> entries;

    public String mUrl;
    public String mAccount;
    public int mPageId;

    /**
     * Resolves a link of this feed against the feed's address; an absolute link, or one that cannot
     * be resolved, is returned as it is.
     */
    public String normalizeUrl(String url) {
        if (url == null || mUrl == null) return url;
        try {
            return URI.create(mUrl).resolve(url.trim()).toString();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }
}
