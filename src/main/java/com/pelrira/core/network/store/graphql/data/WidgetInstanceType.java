/*
 * Lists the widget kinds. Each kind is bound to the lowercase snake_case key passed to its
 * constructor, and getKey returns that key.
 */
package com.pelrira.core.network.store.graphql.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WidgetInstanceType {
    TopAuthor("top_author"),
    PelriraProductKit("pelrira_product_kit"),
    TopCategories("top_categories"),
    TopCategoriesWithBackground("top_categories_with_background"),
    Banner("banner"),
    BookDay("book_day"),
    Slider("slider"),
    MultiCardContentWidget("multi_card_content");

    private final String key;

    WidgetInstanceType(String _key) {
        key = _key;
    }

    public final String getKey() {
        return key;
    }

  /**
   * Read-only list of all constants in declaration order, built from values().
   */
  private static final EnumEntries<WidgetInstanceType> ENTRIES = EnumEntriesKt.enumEntries(values());
}
