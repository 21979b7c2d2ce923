/*
 * Opens the reviews screen of one book. With no Book extra it finishes at once. Otherwise it gives
 * the book to the activity's ReviewsViewModel and binds both to the reviews_activity layout.
 */
package com.cyvevo.bookshelf.ui.bookinfo;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;

/** The reviews of the Book given as the extra "book", under its rating. */
public class ReviewsActivity extends LocaleAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Book book = (Book) getIntent().getSerializableExtra("book");
        if (book == null) {
            finish();
            return;
        }
        // The model survives a rotation, but its book is set again from the intent on every
        // create.
        ReviewsViewModel model = new ViewModelProvider(this).get(ReviewsViewModel.class);
        model.book = book;
        ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.reviews_activity);
        // The lifecycle owner lets the layout follow the model's LiveData, such as its reviews
        // list.
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.model, model);
        binding.setVariable(BR.book, book);
    }
}
