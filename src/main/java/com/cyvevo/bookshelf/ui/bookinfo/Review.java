package com.cyvevo.bookshelf.ui.bookinfo;

import androidx.databinding.BaseObservable;

/** One reader's review of a book from the review service: who, when, what, and its likes. */
public class Review extends BaseObservable {
    public final String author;
    public final String avatarUrl;
    public final String date;
    public final String text;
    public int likes;
    public int hates;

    public Review(String author, String avatarUrl, String date, String text, int likes, int hates) {
        this.author = author;
        this.avatarUrl = avatarUrl;
        this.date = date;
        this.text = text;
        this.likes = likes;
        this.hates = hates;
    }
}
