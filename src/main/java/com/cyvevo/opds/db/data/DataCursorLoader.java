package com.cyvevo.opds.db.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.cyvevo.opds.manager.IDataOperationManager;

/** A cursor loader over the catalog data of one page, read through the data manager; reloads on change. */
public class DataCursorLoader extends CursorLoader {
    private final IDataOperationManager mDataManager;
    private final int mPageId;
    /** Made here, on the thread with a looper, not in the background load. */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public DataCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder, IDataOperationManager dataManager, int pageId) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mDataManager = dataManager;
        mPageId = pageId;
    }

    public int getPageId() {
        return mPageId;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = mDataManager.query(getUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder(), -1);
        if (cursor != null) {
            cursor.getCount();
            cursor.registerContentObserver(mObserver);
        }
        return cursor;
    }
}
