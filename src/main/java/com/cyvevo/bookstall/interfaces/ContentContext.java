package com.cyvevo.bookstall.interfaces;

/**
 * <b>LIBRARY_DISPLAY</b> - display books to show in main library grid <br>
 * <b>SEARCH</b> - display search results <br>
 * */
public enum ContentContext {
   
    LIBRARY_DISPLAY, SEARCH, SIMPLE_PAGE_ALL, SIMPLE_PAGE_RECENT, SIMPLE_PAGE_FAVORITES,
    SIMPLE_PAGE_BOOK_INFO, NO_CONTEXT_CREATE_SHORTCUT; 
    /**
     * Cached copy of values(), so lookups by ordinal avoid cloning the array each call; callers
     * must not modify it.
     */
    public static final ContentContext[] VALUES = values();

    
    public interface IReineterContentContextChangeListener {
        public void reinitContentContext(ContentContext newContentContext);
    }
    
}
