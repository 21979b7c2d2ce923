package com.cyvevo.widget;

import android.database.Cursor;
import android.view.View;

/**
 * The callback interfaces of the simple drag-sort cursor adapter; the adapter itself is not in
 * this tree.
 */
public final class SimpleDragSortCursorAdapter {

  /**
   * Called with a target view, the cursor and one column index.
   */
  public interface ViewBinder {

    public abstract boolean setViewValue(View view, Cursor cursor, int columnIndex);

  }

  /**
   * Gives text for the row the cursor currently points at.
   */
  public interface CursorToStringConverter {
    public CharSequence convertToString(Cursor cursor);
  }
}
