/*
 * Shows a page's entries from a cursor whose columns follow PROJECTION; the COL_ constants are
 * indexes into it, and getSelection picks the rows of one page. Building and binding rows is
 * handed to a DetailViewStrategy, which must be set before the first row is drawn. The cover
 * setting and the active network type are held here and can be replaced when either changes; the
 * strategy reads them through isCoverLoadAllowed.
 */
package com.cyvevo.opds.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.cyvevo.opds.manager.SettingsManager;

/**
 * The entries of a feed page: navigation entries (view type 0) and books (view type 1); the rows
 * are made by the entry view strategy. Covers load as the cover setting and the network allow.
 */
public class EntryCursorAdapter extends CursorAdapter {
    /**
     * Order matters, because the COL_ constants index this array; CursorAdapter also needs the
     * "_id" column.
     */
    public static final String[] PROJECTION = {"_id", "_catalogId", "kind", "title", "titleTagContains",
            "content", "contentTagContains", "thumbnail", "authors", "host"};
    static final int COL_CATALOG_ID = 1, COL_KIND = 2, COL_TITLE = 3, COL_TITLE_TYPE = 4, COL_CONTENT = 5,
            COL_CONTENT_TYPE = 6, COL_THUMBNAIL = 7, COL_AUTHORS = 8, COL_HOST = 9;

    public static String getSelection(int pageId) {
        // For example, page 3 gives "_pageId = 3"; the value is an int, so no quoting is needed.
        return "_pageId = " + pageId;
    }

    private int mImageLoaderPermission;
    private int mActiveNetworkType;
    private final boolean mMultiCatalog;
    private DetailViewStrategy mEntryViewStrategy;

    public EntryCursorAdapter(Context context, int imageLoaderPermission, int activeNetworkType, boolean multiCatalog) {
        // The adapter starts with no cursor, and flags 0 register no content observer, so new data
        // arrives only when a cursor is swapped in.
        super(context, null, 0);
        mImageLoaderPermission = imageLoaderPermission;
        mActiveNetworkType = activeNetworkType;
        mMultiCatalog = multiCatalog;
    }

    public void setEntryViewStrategy(DetailViewStrategy strategy) {
        mEntryViewStrategy = strategy;
    }

    public void setImageLoaderPermission(int permission) {
        mImageLoaderPermission = permission;
    }

    public void setActiveNetworkType(int type) {
        mActiveNetworkType = type;
    }

    boolean isMultiCatalog() {
        return mMultiCatalog;
    }

    boolean isCoverLoadAllowed() {
        // && binds tighter than ||, so covers load when the setting is ALWAYS, or WIFI_ONLY while
        // on Wi-Fi; any other value refuses.
        return mImageLoaderPermission == SettingsManager.COVER_LOAD_ALWAYS
                || mImageLoaderPermission == SettingsManager.COVER_LOAD_WIFI_ONLY && mActiveNetworkType == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // A missing cursor counts as type 0, the navigation row.
        return cursor != null && cursor.getInt(COL_KIND) == 1 ? 1 : 0;
    }

    public long getItemCatalogId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // -1 stands for "no row at this position".
        return cursor != null ? cursor.getLong(COL_CATALOG_ID) : -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Throws a NullPointerException if setEntryViewStrategy has not been called.
        return mEntryViewStrategy.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        mEntryViewStrategy.bindView(view, context, cursor);
    }
}
