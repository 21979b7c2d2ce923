/*
 * Derives a feed page's loading and failure state from a cursor over its page rows and from the
 * number of entries, and sets the progress, empty and grid views from both. changePageCursor and
 * changeEntryCount may arrive in any order, because each call redraws from the latest value of
 * both. Next-part addresses collected from finished rows are held until startLoadNextUrls hands
 * them to the callback. After release no view or callback is touched.
 */
package com.cyvevo.opds.manager;

import android.database.Cursor;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the loading state of a feed page (one page row per catalog address) and of its entries:
 * shows the progress, the empty view or the grid, reports a page where every address failed, and
 * hands out the next parts of the feeds once their current part is read.
 */
public class FeedStateManager {
    /**
     * The order matters: changePageCursor reads the catalog id, state and nextUrl by the indexes
     * 0, 2 and 3.
     */
    public static final String[] PROJECTION = {"_catalogId", "url", "state", "nextUrl"};

    /** Page row states, as the catalog manager sets them. */
    public static final int STATE_NEW = 0;
    /**
     * The order matters: every state up to STATE_PARSING counts as loading. STATE_AUTHORIZATION
     * counts as neither loading nor failed.
     */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_PARSING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_AUTHORIZATION = 5;

    public interface OnFeedStateManagerCallback {
        void onFeedFragmentFailed(int pageId);

        /** Starts reading the next parts; false when they can't start now. */
        boolean onNextFeedsLoadStarted(Long[] catalogIds, String[] urls);

        void onLoadingProcess(boolean loading);
    }

    private final int mPageId;
    private View mProgressView, mEmptyView;
    private GridView mGridView;
    private OnFeedStateManagerCallback mCallback;

    /**
     * Starts true so that the progress view shows before the first cursor arrives. An entry count
     * of -1 means no count has arrived yet.
     */
    private boolean mLoading = true;
    private boolean mFailed;
    private int mEntryCount = -1;
    private final List<Long> mNextCatalogIds = new ArrayList<>();
    private final List<String> mNextUrls = new ArrayList<>();

    public FeedStateManager(String[] urls, int pageId, View progressView, View emptyView, GridView gridView,
                            OnFeedStateManagerCallback callback) {
        mPageId = pageId;
        mProgressView = progressView;
        mEmptyView = emptyView;
        mGridView = gridView;
        mCallback = callback;
        updateViews();
    }

    public void changePageCursor(Cursor cursor) {
        if (mCallback == null) return;
        boolean loading = false;
        // failed starts true only for a non-empty cursor, and any row not in STATE_FAILED clears
        // it, so it ends true only when every row failed. A null or empty cursor is neither
        // loading nor failed. Example: rows DONE and FAILED give loading false and failed false.
        boolean failed = cursor != null && cursor.getCount() > 0;
        mNextCatalogIds.clear();
        mNextUrls.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int state = cursor.getInt(2);
                if (state <= STATE_PARSING) loading = true;
                if (state != STATE_FAILED) failed = false;
                // Only finished rows that have a next address are queued. The lists are rebuilt on
                // every cursor, so stale addresses drop out.
                if (state == STATE_DONE && !cursor.isNull(3)) {
                    mNextCatalogIds.add(cursor.getLong(0));
                    mNextUrls.add(cursor.getString(3));
                }
            } while (cursor.moveToNext());
        }
        // The callback hears only changes, not every cursor.
        if (loading != mLoading) {
            mLoading = loading;
            mCallback.onLoadingProcess(loading);
        }
        updateViews();
        // Reported at most once per manager, and only while no entries have arrived (count unknown
        // or zero).
        if (failed && mEntryCount <= 0 && !mFailed) {
            mFailed = true;
            mCallback.onFeedFragmentFailed(mPageId);
        }
    }

    public void changeEntryCount(int count) {
        mEntryCount = count;
        updateViews();
    }

    public boolean hasNextUrlsToLoad() {
        // Next parts wait until no address of the page is still loading.
        return !mLoading && !mNextUrls.isEmpty();
    }

    public boolean startLoadNextUrls() {
        if (mCallback == null || mNextUrls.isEmpty()) return false;
        boolean started = mCallback.onNextFeedsLoadStarted(mNextCatalogIds.toArray(new Long[0]),
                mNextUrls.toArray(new String[0]));
        // When the callback refuses, the addresses are kept for a later call, though a newer
        // cursor may replace them first.
        if (started) {
            mNextCatalogIds.clear();
            mNextUrls.clear();
        }
        return started;
    }

    private void updateViews() {
        if (mGridView == null) return;
        // Exactly one view is visible: the grid when there are entries, otherwise the progress
        // view while loading, otherwise the empty view. A count of -1 counts as no entries.
        boolean hasEntries = mEntryCount > 0;
        mGridView.setVisibility(hasEntries ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(!hasEntries && mLoading ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(!hasEntries && !mLoading ? View.VISIBLE : View.GONE);
    }

    public void release() {
        mCallback = null;
        mProgressView = null;
        mEmptyView = null;
        mGridView = null;
    }
}
