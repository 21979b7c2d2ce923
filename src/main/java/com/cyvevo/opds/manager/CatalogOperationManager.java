/*
 * Reads and writes rows of the catalog provider, each addressed by appending the catalog id to the
 * table's content URI. Reads of the login, password and address share one helper that fetches a
 * single column, and writes go through the content resolver's insert or update. Adding a catalog,
 * or changing its address, also hands the new address to the utility that loads the icon and
 * searches. The context is held until release, and every method except release dereferences it, so
 * none of them may run afterwards.
 */
package com.cyvevo.opds.manager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.util.Util;

import java.util.Set;

/** The user's catalogs in the catalog provider. */
public class CatalogOperationManager implements ICatalogOperationManager {
    private Context mContext;

    public CatalogOperationManager(Context context) {
        mContext = context;
    }

    public void release() {
        mContext = null;
    }

    /**
     * Returns the column's text for the catalog, or null when the provider gives no cursor or no
     * row. Try-with-resources closes the cursor on every path and accepts a null cursor.
     */
    private String column(long catalogId, String column) {
        Uri uri = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, catalogId);
        try (Cursor cursor = mContext.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public String getLogin(long catalogId) {
        return column(catalogId, CatalogTable.LOGIN);
    }

    @Override
    public String getPassword(long catalogId) {
        return column(catalogId, CatalogTable.PASSWORD);
    }

    @Override
    public void updateLoginPassword(long catalogId, String login, String password) {
        ContentValues values = new ContentValues();
        values.put(CatalogTable.LOGIN, login);
        values.put(CatalogTable.PASSWORD, password);
        // There is no selection, so only the row under the id URI changes; an unknown id changes
        // nothing and is not reported.
        mContext.getContentResolver().update(ContentUris.withAppendedId(CatalogTable.CONTENT_URI, catalogId), values, null, null);
    }

    /** Adds the catalog and starts reading its icon and searches. */
    @Override
    public long insertOpdsDirectory(String mainUrl, String title) {
        // An empty or null address is refused before the provider is touched, with the -1 the
        // interface promises.
        if (TextUtils.isEmpty(mainUrl)) return -1;
        ContentValues values = new ContentValues();
        values.put(CatalogTable.URL, mainUrl);
        values.put(CatalogTable.TITLE, title);
        Uri uri = mContext.getContentResolver().insert(CatalogTable.CONTENT_URI, values);
        if (uri == null) return -1;
        // The new row's id is the last path segment of the URI the provider returned.
        long id = ContentUris.parseId(uri);
        Util.tryLoadIconAndSearches(mContext, id, mainUrl);
        return id;
    }

    /** A changed address drops what was read from the old one (icon, searches). */
    @Override
    public boolean updateOpdsDirectoryUrlTitle(long catalogId, String mainUrl, String title) {
        if (TextUtils.isEmpty(mainUrl)) return false;
        // Compared before the update, because afterwards the stored address would already be the
        // new one. A catalog with no row reads null, so it counts as moved.
        boolean moved = !mainUrl.equals(column(catalogId, CatalogTable.URL));
        ContentValues values = new ContentValues();
        values.put(CatalogTable.URL, mainUrl);
        values.put(CatalogTable.TITLE, title);
        if (moved) {
            values.putNull(CatalogTable.ICON);
            values.putNull(CatalogTable.OPEN_SEARCH);
            values.putNull(CatalogTable.TERM_SEARCH);
        }
        // True only when the provider reports at least one changed row, so an unknown id neither
        // reloads the icon nor reports success.
        boolean done = mContext.getContentResolver().update(
                ContentUris.withAppendedId(CatalogTable.CONTENT_URI, catalogId), values, null, null) > 0;
        if (done && moved) Util.tryLoadIconAndSearches(mContext, catalogId, mainUrl);
        return done;
    }

    @Override
    public boolean deleteOpdsDirectories(Set set) {
        // Sums the rows deleted over all ids and is true when any existed. Each element must be a
        // Number, such as a Long id.
        int deleted = 0;
        for (Object id : set) {
            deleted += mContext.getContentResolver().delete(
                    ContentUris.withAppendedId(CatalogTable.CONTENT_URI, ((Number) id).longValue()), null, null);
        }
        return deleted > 0;
    }
}
