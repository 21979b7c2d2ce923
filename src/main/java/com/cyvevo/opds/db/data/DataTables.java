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

    /** A page of the browsing history: the catalog and address it shows and its loading state. */
    public static final class Page {
        public static final String TABLE_NAME = "page";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        static final String CREATE = "CREATE TABLE page (_id INTEGER PRIMARY KEY AUTOINCREMENT, _pageId INTEGER,"
                + " _catalogId INTEGER, url TEXT, state INTEGER, nextUrl TEXT)";
    }

    /** The feed header of a page; its links point back with _feedId. */
    public static final class Feed {
        public static final String TABLE_NAME = "feed";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        static final String CREATE = "CREATE TABLE feed (_id INTEGER PRIMARY KEY AUTOINCREMENT, _pageId INTEGER,"
                + " url TEXT, title TEXT, titleTagContains INTEGER)";
    }

    /** An entry as ModelBuilder flattens it (joined lists are comma-separated). */
    public static final class Entry {
        public static final String TABLE_NAME = "entry";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        static final String CREATE = "CREATE TABLE entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, _pageId INTEGER,"
                + " _catalogId INTEGER, _feedId INTEGER, host TEXT, kind INTEGER, title TEXT, titleTagContains INTEGER,"
                + " content TEXT, contentTagContains INTEGER, thumbnail TEXT, image TEXT, language TEXT, rights TEXT,"
                + " publisher TEXT, publicshed TEXT, issued TEXT, authors TEXT, contributor TEXT, infoFormats TEXT,"
                + " mimeTypeFormats TEXT, isbns TEXT, extents TEXT, categories TEXT)";
    }

    /** A link of an entry (_entryId) or of a feed (_feedId). */
    public static final class Link {
        public static final String TABLE_NAME = "link";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        static final String CREATE = "CREATE TABLE link (_id INTEGER PRIMARY KEY AUTOINCREMENT, _pageId INTEGER,"
                + " _entryId INTEGER, _feedId INTEGER, href TEXT, hrefType INTEGER, linkType INTEGER, dataType TEXT,"
                + " title TEXT, prices TEXT, facetGroup TEXT)";
    }

    /** A category of an entry. */
    public static final class Category {
        public static final String TABLE_NAME = "category";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        static final String CREATE = "CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, _pageId INTEGER,"
                + " _entryId INTEGER, label TEXT, term TEXT)";
    }

    static final String[] TABLES = {Page.TABLE_NAME, Feed.TABLE_NAME, Entry.TABLE_NAME, Link.TABLE_NAME, Category.TABLE_NAME};
    static final String[] CREATES = {Page.CREATE, Feed.CREATE, Entry.CREATE, Link.CREATE, Category.CREATE};

    private DataTables() {
    }
}
