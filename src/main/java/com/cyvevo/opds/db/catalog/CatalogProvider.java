/*
 * Keeps catalog rows in a SQLite database whose helper is created in onCreate and opened on first
 * use. A single-row address is turned into an id condition joined to the caller's selection, so
 * query, update and delete share one path. Every query cursor watches the table address, and
 * registration there covers descendants, so a change notified for one row's address also refreshes
 * open catalog lists. Inserts are accepted only at the table address.
 */
package com.cyvevo.opds.db.catalog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the user's OPDS catalogs ({@link CatalogTable}) in their own database: the whole table at
 * {@link CatalogTable#CONTENT_URI}, one catalog at that address with its id appended.
 */
public class CatalogProvider extends ContentProvider {
    private static final String DB_NAME = "opds_catalogs.db";
    private static final int CATALOGS = 1;
    private static final int CATALOG = 2;
    /**
     * Match codes: CATALOGS for the table address and CATALOG for a row address ending in a
     * numeric id.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CatalogTable.AUTHORITY, CatalogTable.TABLE_NAME, CATALOGS);
        MATCHER.addURI(CatalogTable.AUTHORITY, CatalogTable.TABLE_NAME + "/#", CATALOG);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // CatalogTable.CREATE runs only when the database file is first created; with version 1
        // and an empty onUpgrade, an existing database keeps the schema it was made with.
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CatalogTable.CREATE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The selection for the address: one catalog adds its id to the caller's selection. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CATALOGS:
                return selection;
            case CATALOG:
                String byId = CatalogTable._ID + " = " + ContentUris.parseId(uri);
                // For example, .../catalog/5 with "title = ?" gives "_id = 5 AND (title = ?)"; the
                // parentheses keep an OR in the caller's selection from escaping the id condition.
                return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(CatalogTable.TABLE_NAME, projection,
                where(uri, selection), selectionArgs, null, null, sortOrder);
        Context context = getContext();
        // The cursor watches the whole table address, whichever address was queried.
        if (context != null) cursor.setNotificationUri(context.getContentResolver(), CatalogTable.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only a row address gets the item type; every other address, even an unknown one, gets
        // the directory type without an exception.
        return MATCHER.match(uri) == CATALOG ? "vnd.android.cursor.item/vnd.opds.catalog"
                : "vnd.android.cursor.dir/vnd.opds.catalog";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CATALOGS) throw new IllegalArgumentException("Unknown URI " + uri);
        long id = mHelper.getWritableDatabase().insert(CatalogTable.TABLE_NAME, null, values);
        // SQLite returns -1 when the row is refused, for example a missing url under its NOT NULL
        // rule; the caller then gets null and no one is notified.
        if (id < 0) return null;
        Uri row = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, id);
        notifyChange(row);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = mHelper.getWritableDatabase().delete(CatalogTable.TABLE_NAME, where(uri, selection), selectionArgs);
        // Observers hear only about deletes that removed at least one row.
        if (rows > 0) notifyChange(uri);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = mHelper.getWritableDatabase().update(CatalogTable.TABLE_NAME, values, where(uri, selection), selectionArgs);
        // Same rule as delete: notification only after a change.
        if (rows > 0) notifyChange(uri);
        return rows;
    }
}
