package com.cyvevo.opds.manager;

import android.database.Cursor;
import android.net.Uri;

import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;

/** What the OPDS screens read and write of the data that catalogs gave (pages, feeds, entries). */
public interface IDataOperationManager {
    String[] EMPTY_SELECTION_ARGS = new String[0];

    /** Stores the feed header and its links for the page; the feed row id. */
    int insertFeed(Feed feed, int pageId);

    /** Stores an entry with its links and categories under the feed row. */
    void insertEntry(Entry entry, int feedId);

    /** Sets the loading state of the page's address (a next address takes its page's row). */
    void updateStateToPage(String url, int pageId, int state);

    /** Adds one page row per address, each for the catalog at the same index. */
    void insertUrlsToPage(String[] urls, long[] catalogIds, boolean selfLink, int pageId, boolean isSav2);

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit);

    void deleteDataByPageId(int pageId);
}
