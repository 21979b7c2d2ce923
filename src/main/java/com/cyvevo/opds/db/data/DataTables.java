package com.cyvevo.opds.db.data;

import android.net.Uri;

/**
 * Addresses of the tables that hold what was read from catalogs: pages, feeds, entries, their
 * links and categories. Rows carry the page (_pageId) they were read for.
 */
public final class DataTables {
    public static final String AUTHORITY = "com.cyvevo.reader.opds.data";

    private static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public static final class Page {
        public static final String TABLE_NAME = "page";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
    }

    public static final class Feed {
        public static final String TABLE_NAME = "feed";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
    }

    public static final class Entry {
        public static final String TABLE_NAME = "entry";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
    }

    public static final class Link {
        public static final String TABLE_NAME = "link";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
    }

    public static final class Category {
        public static final String TABLE_NAME = "category";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
    }

    private DataTables() {
    }
}
