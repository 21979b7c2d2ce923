/*
 * Keeps a SQLite table of book cover records and serves it through the content provider interface,
 * with a small string key/value store in shared preferences reached through call(). onCreate
 * builds the database helper and opens the preferences, and every other method depends on both.
 * query and insert go straight to the book_covers table. delete and update first require a
 * parameterized selection, and delete also removes the cover image files of the matching rows
 * before it drops them. The nested Prefs class wraps the call() protocol, so clients pass only a
 * tag and a value.
 */
package com.cyvevo.appwidgets;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvevo.books.Log;

import java.io.File;
import java.util.HashMap;

public class CoverProvider extends ContentProvider {
	public final static Uri DATA_URI = Uri.parse("content://com.cyvevo.reader.appwidgets/data");
	public final static Uri PREF_URI = Uri.parse("content://com.cyvevo.reader.appwidgets/pref");

	private SharedPreferences mPrefs;
	/**
	 * Maps each column a client may request to the same column name; with the strict query
	 * builder, a projection that names a column outside this map is rejected.
	 */
	private static HashMap coversProjectionMap;

	static {
		coversProjectionMap = new HashMap();
		coversProjectionMap.put("_id", "_id");
		coversProjectionMap.put("book_id", "book_id");
		coversProjectionMap.put("author", "author");
		coversProjectionMap.put("title", "title");
		coversProjectionMap.put("cover_path", "cover_path");
		coversProjectionMap.put("book_filepath", "book_filepath");
		coversProjectionMap.put("time_opened", "time_opened");
		coversProjectionMap.put("component_name", "component_name");
		coversProjectionMap.put("progress", "progress");
	}

	private CoverInfoDbHelper mDbHelper;

	/**
	 * Client-side helpers for call(): both sides must use the same method strings and the
	 * "TAG_VALUE" bundle key.
	 */
	public static abstract class Prefs {
		public static void write(ContentResolver cr, String tag, String value) {
			Bundle arg = new Bundle();
			arg.putString("TAG_VALUE", value);
			// the write method name carries a trailing space; call() matches it exactly
			cr.call(PREF_URI, "METHOD_WRITE ", tag, arg);
		}

		/**
		 * A tag that was never written comes back as "", because the provider reads the preference
		 * with an empty default.
		 */
		public static String read(ContentResolver cr, String tag) {
			Bundle reply = cr.call(PREF_URI, "METHOD_READ", tag, null);
			return reply.getString("TAG_VALUE", "");
		}
	}

	/**
	 * Opens appwcover_info.db at version 2; the schema in onCreate must stay identical to a
	 * version-1 table after onUpgrade has added progress.
	 */
	private class CoverInfoDbHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "appwcover_info.db";
		private static final int DATABASE_VERSION = 2;

		public CoverInfoDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("CoverInfoDbHelper", "onCreate " + DATABASE_VERSION);
			db.execSQL("CREATE TABLE book_covers ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "book_id INTEGER NOT NULL, "
					+ "author TEXT, "
					+ "title TEXT, "
					+ "cover_path TEXT, "
					+ "book_filepath TEXT, "
					+ "time_opened INTEGER, "
					+ "progress INTEGER default 0" + ", "
					+ "component_name TEXT NOT NULL " + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
			Log.d("CoverInfoDbHelper", "onUpgrade " + DATABASE_VERSION + ": " + oldVer + "->" + newVer);
			// Example: a version-1 database opened as version 2 runs this branch and gains
			// progress with default 0; a fresh install runs only onCreate, which already has the
			// column.
			if (oldVer < 2) {
				db.execSQL("ALTER TABLE book_covers ADD COLUMN progress INTEGER default 0");
			}
		}
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new CoverInfoDbHelper(getContext());
		// One private preferences file backs every call() read and write.
		mPrefs = getContext().getSharedPreferences("com.cyvevo.reader.appwidgets", Context.MODE_PRIVATE);
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle reply = new Bundle();
		if ("METHOD_WRITE ".equals(method) && extras != null) {
			mPrefs.edit().putString(arg, extras.getString("TAG_VALUE", "")).apply();
		} else if ("METHOD_READ".equals(method)) {
			reply.putString("TAG_VALUE", mPrefs.getString(arg, ""));
		}
		return reply;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		// only a parameterized selection with exactly one argument is accepted
		if (selection != null && selection.contains("?") && selectionArgs != null && selectionArgs.length == 1) {
			// split with limit -1 keeps trailing empty pieces, so "book_id=?" splits into 2 and
			// counts 1 placeholder; a selection containing a second "?" counts 2 and is refused.
			int nparams = selection.split("\\?", -1).length - 1;
			if (selectionArgs.length != nparams) return 0;
			String path = null;
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setStrict(true);
			qb.setProjectionMap(coversProjectionMap);
			qb.setTables("book_covers");
			// The matching rows are read first so their cover files can be deleted while the paths
			// are still stored; with a null projection the builder returns all mapped columns.
			Cursor cs = qb.query(mDbHelper.getWritableDatabase(), null, selection, selectionArgs, null, null, null, null);
			if (cs != null) {
				int ipath = cs.getColumnIndex("cover_path");
				if (cs.moveToFirst()) {
					do {
						path = cs.getString(ipath);
						// Rows whose cover_path is null or empty are skipped, and a failed file
						// delete is ignored; the row is still removed below.
						if (!TextUtils.isEmpty(path)) (new File(path)).delete();
					} while (cs.moveToNext());
				}
				cs.close();
			}

			// Returns the number of rows removed; a selection that fails the checks above returns
			// 0.
			deleted = db.delete("book_covers", selection, selectionArgs);
		}
		return deleted;
	}

	@Override
	public String getType(Uri uri) {
		return "*/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues vals) {
		SQLiteDatabase db_wr = mDbHelper.getWritableDatabase();
		long rowId = db_wr.insert("book_covers", null, vals);
		// The row id from insert goes into the returned URI unchanged; SQLiteDatabase.insert gives
		// -1 when the insert fails.
		return Uri.parse("content://com.cyvevo.reader.appwidgets/appw_cover_info/" + rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setStrict(true);
		qb.setProjectionMap(coversProjectionMap);
		qb.setTables("book_covers");
		// The uri argument is not consulted; the table is always book_covers, and strict mode
		// checks the projection against coversProjectionMap.
		return qb.query(mDbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int updated = 0;
		// only a parameterized selection with exactly two arguments is accepted
		if (selection != null && selection.contains("?") && selectionArgs != null && selectionArgs.length == 2) {
			// Same placeholder count as in delete: "book_id=? AND component_name=?" counts 2 and
			// passes, while a selection with a single "?" is refused even when two arguments are
			// passed.
			int nparams = selection.split("\\?", -1).length - 1;
			if (selectionArgs.length != nparams) return 0;
			SQLiteDatabase db_wr = mDbHelper.getWritableDatabase();
			updated = db_wr.update("book_covers", values, selection, selectionArgs);
		}
		return updated;
	}
}
