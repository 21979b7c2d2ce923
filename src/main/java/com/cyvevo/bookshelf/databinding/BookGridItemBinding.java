/*
 * Holds typed references to the views of one book tile (card thumbnail, cover icon, network
 * progress bar, title and fallback title, location icon, progress text, selection mark and rating)
 * and three bindable variables: the book, the view model and a BookAndModel that handles clicks.
 * Callers inflate or bind it and set the variables through the abstract setters. The subclass then
 * fills the views and routes the clicks.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.google.android.material.imageview.ShapeableImageView;

import com.cyvevo.bookshelf.R;

public abstract class BookGridItemBinding extends ViewDataBinding {
    @NonNull
    public final CardView thumbnail;
    @NonNull
    public final ShapeableImageView icon;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView tvFallbackTitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final AppCompatImageView ivLocation;
    @NonNull
    public final TextView tvProgress;
    @NonNull
    public final AppCompatImageButton checkbox;
    @NonNull
    public final RatingBar pbRating;
    /**
     * Receives the thumbnail click, title click and long-click events in the subclass. When it is
     * null those events are dropped.
     */
    @Bindable
    protected BookAndModel mBm;
    /**
     * The book whose fields fill the tile. The subclass also observes it for property changes.
     */
    @Bindable
    protected Book mBook;
    /**
     * Used only to format the progress text for the book.
     */
    @Bindable
    protected BooksViewModel mModel;

    /**
     * Stores each view found by the subclass in its final field. _localFieldCount sizes the base
     * table of observed objects.
     */
    protected BookGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView thumbnail, ShapeableImageView icon, ProgressBar progress, TextView tvFallbackTitle, TextView tvTitle, AppCompatImageView ivLocation, TextView tvProgress, AppCompatImageButton checkbox, RatingBar pbRating) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.progress = progress;
        this.tvFallbackTitle = tvFallbackTitle;
        this.tvTitle = tvTitle;
        this.ivLocation = ivLocation;
        this.tvProgress = tvProgress;
        this.checkbox = checkbox;
        this.pbRating = pbRating;
    }

    public abstract void setBm(@Nullable BookAndModel bm);

    @Nullable
    public BookAndModel getBm() {
        return mBm;
    }

    public abstract void setBook(@Nullable Book book);

    @Nullable
    public Book getBook() {
        return mBook;
    }

    public abstract void setModel(@Nullable BooksViewModel model);

    @Nullable
    public BooksViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static BookGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the concrete binding that DataBindingUtil pairs with R.layout.book_grid_item.
        return DataBindingUtil.inflate(inflater, R.layout.book_grid_item, root, attachToRoot);
    }

    public static BookGridItemBinding bind(@NonNull View view) {
        // Binds a view already inflated from book_grid_item, using the default binding component.
        return (BookGridItemBinding) bind(null, view, R.layout.book_grid_item);
    }
}
