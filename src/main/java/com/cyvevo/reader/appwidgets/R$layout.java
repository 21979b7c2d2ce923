/*
 * Holds layout identifiers. appw_coverimage_in_scrollable and appwidget_loading_item build the
 * scrollable rows and their placeholder, and appwidget_one_cover_last_read backs both the full and
 * the partial single-cover updates.
 */
package com.cyvevo.reader.appwidgets;

public abstract class R$layout {
  public static final int appw_coverimage_in_scrollable;
  
  public static final int appwidget_loading_item;
  
  public static final int appwidget_one_cover_last_read;
  
  public static final int stack_widget_last_read;
  
  public static final int widget_shelf_last_read;
  
  public static final int widget_shelf_last_read_item;
  
  static {
    appw_coverimage_in_scrollable = 2131558448;
    appwidget_loading_item = 2131558449;
    appwidget_one_cover_last_read = 2131558450;
    widget_shelf_last_read_item = 2131558877;
    widget_shelf_last_read = 2131558876;
    stack_widget_last_read = 2131558821;
  }
}
