package com.cyvevo.bookshelf.ui.gbooks;

/** A Google Books shelf of the account: its id (the value kept as the chosen shelf) and title. */
public class GBookShelf {
    public final String id;
    public final String title;

    public GBookShelf(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /** Shown as the shelf's entry in a list. */
    @Override
    public String toString() {
        return title != null ? title : id;
    }
}
