/*
 * Holds one integer resource identifier, fixed during class initialization.
 */
package com.cyvevo.reader.appwidgets;

public abstract class R$integer {
  public static final int shelf_widget_books_count;

  static {
    shelf_widget_books_count = 2131427419;
  }
}
