package com.cyvevo.reader.appwidgets.data;

import android.database.Cursor;

import java.util.ArrayList;

/** The widget rows read from the cover provider, in the cursor's order. */
public class SimpleBooks extends ArrayList<SimpleBookT> {

    /** Adds a book for each row of the cursor; a column the cursor lacks is left empty. */
    public void load(Cursor cursor) {
        int id = cursor.getColumnIndex("book_id");
        int author = cursor.getColumnIndex("author");
        int title = cursor.getColumnIndex("title");
        int cover = cursor.getColumnIndex("cover_path");
        int file = cursor.getColumnIndex("book_filepath");
        while (cursor.moveToNext()) {
            SimpleBookT b = new SimpleBookT();
            if (id > -1) b.bookId = cursor.getLong(id);
            if (author > -1) b.author = cursor.getString(author);
            if (title > -1) b.title = cursor.getString(title);
            if (cover > -1) b.coverPath = cursor.getString(cover);
            if (file > -1) b.filePath = cursor.getString(file);
            add(b);
        }
    }
}
