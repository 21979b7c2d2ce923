package com.cyvevo.bookshelf.ui.gbooks;

/** One of the account's online-books shelves: its id and its title. */
public class GBookShelf {
    public final String id;
    public final String title;

    public GBookShelf(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
