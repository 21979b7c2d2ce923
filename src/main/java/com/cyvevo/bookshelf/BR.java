/*
 * Gives each binding name a fixed int id, numbered one after another from 0 in alphabetical order
 * of the names, so a layout variable or a changed property can be passed around as a small int
 * key.
 */
package com.cyvevo.bookshelf;

/** The ids of the data-binding variables and bindable properties of this module's layouts. */
public class BR {
  /**
   * Id 0 is the reserved value that data binding reads as every property at once rather than any
   * single name.
   */
  public static final int _all = 0;
  public static final int autoSync = 1;
  public static final int autoUpload = 2;
  public static final int bm = 3;
  public static final int book = 4;
  public static final int format = 5;
  public static final int hatesCount = 6;
  public static final int likesCount = 7;
  public static final int locationIcon = 8;
  public static final int locationIconForInfo = 9;
  public static final int model = 10;
  public static final int networkAction = 11;
  public static final int networkProgress = 12;
  public static final int priceText = 13;
  public static final int ratesCount = 14;
  public static final int rating = 15;
  public static final int ratingText = 16;
  public static final int ratingTint = 17;
  public static final int readCounts = 18;
  public static final int readProgress = 19;
  public static final int readStatus = 20;
  public static final int review = 21;
  public static final int reviewsCount = 22;
  public static final int reviewsCountText = 23;
  public static final int selected = 24;
  public static final int showRR = 25;
  public static final int state = 26;
  public static final int viewModel = 27;
}
