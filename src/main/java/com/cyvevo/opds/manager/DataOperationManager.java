/*
 * Stores parsed feeds and entries in the data provider as batches built by ModelBuilder, and keeps
 * one page row per address with its loading state and the address of the feed's next part. A feed
 * is inserted first, and the row id it returns is the feed id its entries are then inserted under.
 * Page rows are created by insertUrlsToPage in STATE_NEW and advanced by updateStateToPage.
 * deleteDataByPageId removes them together with everything else stored under the page. Provider
 * failures in the two batch inserts are logged and swallowed.
 */
package com.cyvevo.opds.manager;

import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.opds.model.engine.ModelBuilder;

/**
 * Writes what a catalog task read into the data provider and reads it back for the screens. A page
 * row per address keeps its loading state and the address of the feed's next part.
 */
public class DataOperationManager implements IDataOperationManager {
    private static final String TAG = "DataOperationManager";
    /** Entry kinds: a navigation entry opens a feed, a book entry the book screen. */
    public static final int KIND_FEED = 0;
    public static final int KIND_BOOK = 1;

    private Context mContext;

    public DataOperationManager(Context context) {
        mContext = context;
    }

    public void release() {
        mContext = null;
    }

    @Override
    public int insertFeed(Feed feed, int pageId) {
        // Set before the batch is built so that the page id goes into the feed's rows.
        feed.mPageId = pageId;
        try {
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(DataTables.AUTHORITY, ModelBuilder.build(feed));
            if (feed.links != null) {
                for (OpdsLink link : feed.links) {
                    // Only the first NEXT link is recorded. It goes into the page row matching
                    // this page id and the feed's own address, where FeedStateManager later reads
                    // it as nextUrl.
                    if (link.getLinkType() == LinkType.NEXT) {
                        ContentValues values = new ContentValues();
                        values.put("nextUrl", link.url);
                        mContext.getContentResolver().update(DataTables.Page.CONTENT_URI, values, "_pageId = ? AND url = ?",
                                new String[]{String.valueOf(pageId), feed.mUrl});
                        break;
                    }
                }
            }
            // The feed id is taken from the URI of the batch's first result and narrowed to int.
            // An empty result array throws inside the try, so it also yields -1.
            return (int) ContentUris.parseId(results[0].uri);
        } catch (Exception e) {
            Log.e(TAG, "insertFeed - " + e);
            return -1;
        }
    }

    @Override
    public void insertEntry(Entry entry, int feedId) {
        entry.mFeedId = feedId;
        // An entry becomes a book when any of its links is an acquisition link, and otherwise
        // stays a navigation entry.
        entry.mKind = KIND_FEED;
        if (entry.links != null) {
            for (OpdsLink link : entry.links) {
                if (link.getLinkType().isAcquisition()) entry.mKind = KIND_BOOK;
            }
        }
        try {
            mContext.getContentResolver().applyBatch(DataTables.AUTHORITY, ModelBuilder.build(entry));
        } catch (Exception e) {
            Log.e(TAG, "insertEntry - " + e);
        }
    }

    /** A next address that has no row yet takes over the row of the part before it. */
    @Override
    public void updateStateToPage(String url, int pageId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        String page = String.valueOf(pageId);
        // First tries the row whose url is this address. When none matches, the address is a next
        // part. The page row whose nextUrl equals it takes the new url and state, and its nextUrl
        // is cleared so the part is not offered again. Example: a row with url A and nextUrl B,
        // updated for B to STATE_CONNECTING, becomes url B, state 1, nextUrl null.
        if (mContext.getContentResolver().update(DataTables.Page.CONTENT_URI, values, "_pageId = ? AND url = ?",
                new String[]{page, url}) == 0) {
            values.put("url", url);
            values.putNull("nextUrl");
            mContext.getContentResolver().update(DataTables.Page.CONTENT_URI, values, "_pageId = ? AND nextUrl = ?",
                    new String[]{page, url});
        }
    }

    @Override
    public void insertUrlsToPage(String[] urls, long[] catalogIds, boolean selfLink, int pageId, boolean isSav2) {
        // Writes one row per catalog id, so urls must be at least as long as catalogIds or an
        // index exception is thrown. Every row starts in STATE_NEW.
        for (int i = 0; i < catalogIds.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_pageId", pageId);
            values.put("_catalogId", catalogIds[i]);
            values.put("url", urls[i]);
            values.put("state", FeedStateManager.STATE_NEW);
            mContext.getContentResolver().insert(DataTables.Page.CONTENT_URI, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        // A positive limit is appended to the sort order, with _id as the default order. For
        // example, limit 20 and a null order give "_id LIMIT 20". Zero or a negative limit adds
        // nothing.
        if (limit > 0) sortOrder = (sortOrder != null ? sortOrder : "_id") + " LIMIT " + limit;
        return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void deleteDataByPageId(int pageId) {
        String[] args = {String.valueOf(pageId)};
        Uri[] uris = {DataTables.Page.CONTENT_URI, DataTables.Feed.CONTENT_URI, DataTables.Entry.CONTENT_URI,
                DataTables.Link.CONTENT_URI, DataTables.Category.CONTENT_URI};
        // Deletes the page's rows from all five tables through their shared _pageId column.
        for (Uri uri : uris) mContext.getContentResolver().delete(uri, "_pageId = ?", args);
    }
}
