package com.cyvevo.bookland;

import android.content.SearchRecentSuggestionsProvider;

/**
 * The store search's recent queries, offered as suggestions by the search view; SearchActivity
 * saves each query under this authority.
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.cyvevo.reader.bookland.searchSuggestionProvider";

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
