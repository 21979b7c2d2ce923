package com.cyvevo.bookshelf.ui.bookinfo;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvevo.bookshelf.data.library.Book;

import java.util.ArrayList;
import java.util.List;

/** The reviews screen of a book: its rating (which the reader may give) and the reviews read. */
public class ReviewsViewModel extends ViewModel {
    public Book book;
    public final MutableLiveData<List<Review>> reviews = new MutableLiveData<>(new ArrayList<>());

    public void onRatingClick(View v) {
        if (book != null) BookInfoActivity.startRatingDialog(v.getContext(), book);
    }
}
