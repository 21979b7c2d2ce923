package com.cyvevo.opds.model;

import java.io.Serializable;

/**
 * What a catalog address gives: a feed, or a single (complete) entry.
 */
public class FeedOrEntry implements Serializable {
    public Feed feed;
    private Entry entry;

    public Entry getEntry() {
        return entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }
}
