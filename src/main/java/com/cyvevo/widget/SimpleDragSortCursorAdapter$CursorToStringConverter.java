package com.cyvevo.widget;

import android.database.Cursor;

/**
 * Gives text for the row the cursor currently points at.
 */
public interface SimpleDragSortCursorAdapter$CursorToStringConverter {
  public CharSequence convertToString(Cursor cursor);
}
