/*
 * Hosts one book's info page and provides the rating dialog that other screens open. onCreate sets
 * a bare frame with the fragment id as its content and finishes at once when no Book extra
 * arrives. It adds a BookInfoFragment only on a fresh start, because after a restore the fragment
 * manager brings back the earlier one.
 */
package com.cyvevo.bookshelf.ui.bookinfo;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;

/** One book's info page: a BookInfoFragment for the Book given as the extra "book". */
public class BookInfoActivity extends LocaleAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.fragment);
        setContentView(frame);
        Book book = (Book) getIntent().getSerializableExtra("book");
        if (book == null) {
            finish();
            return;
        }
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, BookInfoFragment.newInstance(book)).commit();
    }

    /** Asks the reader's own rating of the book (one to five stars) and keeps it with the book. */
    public static void startRatingDialog(Context context, Book book) {
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        // Steps are whole stars, so the int cast on OK loses nothing: 3.0 becomes 3.
        bar.setStepSize(1f);
        // A negative stored rating, such as -1, starts the bar at 0 stars.
        bar.setRating(Math.max(0f, book.getRating()));
        FrameLayout holder = new FrameLayout(context);
        // Wrapping the bar in a frame at WRAP_CONTENT keeps it at the width of five stars. A
        // RatingBar stretched to the dialog's width can show more stars than were set.
        holder.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setView(holder)
                .setPositiveButton(android.R.string.ok, (d, w) -> book.setRating((int) bar.getRating()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
