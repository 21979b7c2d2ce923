package com.cyvevo.widget;

import android.database.Cursor;
import android.view.View;

/**
 * Called with a target view, the cursor and one column index.
 */
public interface SimpleDragSortCursorAdapter$ViewBinder {

  public abstract boolean setViewValue(View view, Cursor cursor, int columnIndex);

}
