package com.cyvevo.bookshelf.ui;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.cyvevo.bookshelf.data.library.Book;

/**
 * A list item's book with the model of its screen and the cover size it is drawn at: what an item
 * layout binds its cover and clicks to. Clicks go to a list's model; a screen of one book (its
 * info page) takes none here.
 */
public class BookAndModel {
    public final Book book;
    public final RefreshableViewModel model;
    public final int thumb_width;
    public final int thumb_height;

    public BookAndModel(Book book, RefreshableViewModel model, int thumbWidth, int thumbHeight) {
        this.book = book;
        this.model = model;
        this.thumb_width = thumbWidth;
        this.thumb_height = thumbHeight;
    }

    /** Taps, double taps, long presses and drags on the cover go to the list's model. */
    public void setTouchListener(View view, CardView card) {
        if (model instanceof BaseViewModel) ((BaseViewModel) model).setTouchListener(view, card, book);
    }

    public void onBookTitleClick(View view, Book book) {
        if (model instanceof BaseViewModel && book != null) ((BaseViewModel) model).onBookTitleClick(view, book);
    }

    public void onBookThumbnailClick(CardView view, Book book) {
        if (model instanceof BaseViewModel && book != null) ((BaseViewModel) model).onBookThumbnailClick(view, book);
    }

    /** A long click is always taken, so it starts no click after it. */
    public boolean onBookLongClick(View view, Book book) {
        if (model instanceof BaseViewModel && book != null) ((BaseViewModel) model).onBookLongClick(view, book);
        return true;
    }
}
