package com.cyvevo.opds.db.catalog;

import android.net.Uri;

/**
 * The table of the user's OPDS catalogs: title, address, icon (bytes), the OpenSearch template and
 * the Atom search address, and the credentials the catalog asked for.
 */
public final class CatalogTable {
    public static final String AUTHORITY = "com.cyvevo.reader.opds.catalog";
    public static final String TABLE_NAME = "catalog";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String ICON = "icon";
    public static final String OPEN_SEARCH = "openSearch";
    public static final String TERM_SEARCH = "termSearch";
    public static final String LOGIN = "login";
    public static final String PASSWORD = "password";

    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " (" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TITLE + " TEXT, " + URL + " TEXT NOT NULL, "
            + ICON + " BLOB, " + OPEN_SEARCH + " TEXT, " + TERM_SEARCH + " TEXT, " + LOGIN + " TEXT, "
            + PASSWORD + " TEXT)";

    private CatalogTable() {
    }
}
