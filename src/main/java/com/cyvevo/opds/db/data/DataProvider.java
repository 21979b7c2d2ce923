/*
 * Serves five tables through one SQLite database, with address codes built so that table i gets 2i
 * and its row address 2i+1. Halving a code gives the table index and its parity tells table from
 * row. Every operation resolves its table and selection from the address alone, so it needs no
 * per-table branches. A batch runs inside one transaction that spans every insert, update and
 * delete it calls.
 */
package com.cyvevo.opds.db.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Holds what was read from catalogs ({@link DataTables}): each table at its address, one row at the
 * address with its id appended. A batch (an entry with its categories and links, as ModelBuilder
 * makes it) is applied in one transaction.
 */
public class DataProvider extends ContentProvider {
    private static final String DB_NAME = "opds_data.db";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < DataTables.TABLES.length; i++) {
            // For example, entry sits at index 2, so ".../entry" matches 4 and ".../entry/7"
            // matches 5; 4 / 2 and 5 / 2 both give index 2.
            MATCHER.addURI(DataTables.AUTHORITY, DataTables.TABLES[i], 2 * i);
            MATCHER.addURI(DataTables.AUTHORITY, DataTables.TABLES[i] + "/#", 2 * i + 1);
        }
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The tables are created only with a new database file; version 1 and an empty
                // onUpgrade leave an existing file's schema as it is.
                for (String create : DataTables.CREATES) db.execSQL(create);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        // UriMatcher.NO_MATCH is -1, so any unknown address fails here, in every operation.
        if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    private static String table(Uri uri) {
        return DataTables.TABLES[match(uri) / 2];
    }

    /** One row's address adds its id to the caller's selection. */
    private static String where(Uri uri, String selection) {
        // An even code is a whole table, and the caller's selection passes through untouched.
        if (match(uri) % 2 == 0) return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        // For example, ".../link/9" with "_entryId = ?" gives "_id = 9 AND (_entryId = ?)".
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        Context context = getContext();
        // Unlike the catalog provider, the cursor watches the exact address that was queried.
        if (context != null) cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return (match(uri) % 2 == 0 ? "vnd.android.cursor.dir/vnd.opds." : "vnd.android.cursor.item/vnd.opds.") + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting at a row address is refused, because the new row gets its own id.
        if (match(uri) % 2 != 0) throw new IllegalArgumentException("Insert into a row: " + uri);
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) return null;
        // Observers of the table address are notified, not the new row's address.
        notifyChange(uri);
        // For example, an insert at ".../entry" that receives id 12 returns ".../entry/12".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        if (rows > 0) notifyChange(uri);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        if (rows > 0) notifyChange(uri);
        return rows;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // SQLiteOpenHelper hands out the same database object each time, so the operations below
        // write through it and join this transaction.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The base method calls this provider's insert, update or delete for each operation in
            // order; any exception skips the success mark, and endTransaction then rolls back the
            // whole batch.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
