/*
 * Holds view identifiers for the widget layouts, set once in the static initializer. Because they
 * are assigned there and not at declaration, they are not constant expressions, so any switch over
 * view ids needs if chains. The two widget classes use the cover, default-cover, click and
 * empty-state ids to toggle visibility, attach images and attach click intents.
 */
package com.cyvevo.reader.appwidgets;

public abstract class R$id {
  public static final int appw_book_cover_default_id;
  
  public static final int appw_book_cover_id;
  
  public static final int appwidget_stack_view;
  
  public static final int bNext;
  
  public static final int bPrev;
  
  public static final int book_card;
  
  public static final int click_cover_id;
  
  public static final int click_default_item;
  
  public static final int click_item;
  
  public static final int glareView;
  
  public static final int image_id;
  
  public static final int ivCover;
  
  public static final int ivCoverFrame;
  
  public static final int ivToLibrary;
  
  public static final int lLBooks;
  
  public static final int one_cover_lastread_none_id;
  
  public static final int progress;
  
  public static final int progressDisabled;
  
  public static final int stack_widget_lastread_none_id;
  
  public static final int tvAuthor;
  
  public static final int tvEmptyText;
  
  public static final int tvTitle;
  
  public static final int tvToLibrary;
  
  static {
    ivCoverFrame = 2131362545;
    tvAuthor = 2131363373;
    bNext = 2131361944;
    click_cover_id = 2131362161;
    click_default_item = 2131362162;
    // In the single-cover widget, image_id and appw_book_cover_default_id are toggled as a pair,
    // with one GONE whenever the other is VISIBLE. In scrollable rows, appw_book_cover_id plays
    // the image role.
    image_id = 2131362528;
    click_item = 2131362163;
    progress = 2131362981;
    tvToLibrary = 2131363378;
    ivToLibrary = 2131362546;
    tvTitle = 2131363377;
    lLBooks = 2131362597;
    progressDisabled = 2131362983;
    one_cover_lastread_none_id = 2131362894;
    bPrev = 2131361945;
    book_card = 2131361963;
    glareView = 2131362479;
    appwidget_stack_view = 2131361927;
    ivCover = 2131362544;
    tvEmptyText = 2131363375;
    appw_book_cover_default_id = 2131361925;
    appw_book_cover_id = 2131361926;
    stack_widget_lastread_none_id = 2131363207;
  }
}
