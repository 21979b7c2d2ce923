package com.cyvevo.reader.appwidgets.data;

import android.graphics.Bitmap;

import com.cyvevo.books.BookUtils;

/** One widget row: a book as the cover provider stores it. */
public class SimpleBookT {
    public long bookId;
    public String author;
    public String title;
    public String coverPath;
    public String filePath;

    /** The cover drawn from author and title, for books without a loadable cover. */
    public Bitmap getDefaultCover() {
        return BookUtils.setDefaultCover(author, title, title, false);
    }
}
