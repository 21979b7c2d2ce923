/*
 * Declares the row binding's public view references and its three bindable variables: a Book, a
 * BooksViewModel and a BookAndModel. The concrete subclass locates the views, passes them into the
 * constructor once, and fills the protected variables through its setters before executeBindings
 * reads them. The view fields never change after construction.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;

public abstract class BookListShortcutItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bookItem;
    @NonNull
    public final AppCompatImageButton checkbox;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final AppCompatImageView ivLocation;
    @NonNull
    public final RatingBar pbRating;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final ProgressBar readProgressBar;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final CardView thumbnail;
    @NonNull
    public final TextView tvAuthors;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvFormat;
    @NonNull
    public final TextView tvOpdsSummary;
    @NonNull
    public final TextView tvProgress;
    @NonNull
    public final TextView tvRatesCount;
    @NonNull
    public final TextView tvReadCounts;
    @NonNull
    public final TextView tvReadStatus;
    @NonNull
    public final TextView tvSeries;
    @NonNull
    public final TextView tvTitle;
    /**
     * Set by setModel in the subclass and consulted for each book for view-mode checks, the
     * progress text and its colour.
     */
    @Bindable
    protected BooksViewModel mModel;
    /**
     * The only variable the subclass registers for property-change callbacks, so each Book
     * property change can mark just its own views dirty.
     */
    @Bindable
    protected Book mBook;
    /**
     * Used by the subclass only to fill the thumbnail card.
     */
    @Bindable
    protected BookAndModel mBm;

    /**
     * _localFieldCount is the number of observable slots the base class tracks; the subclass
     * passes 1, for the Book. Each view argument is stored once in its final field, and all are
     * expected to be non-null.
     */
    protected BookListShortcutItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bookItem, AppCompatImageButton checkbox, ImageView icon, AppCompatImageView ivLocation, RatingBar pbRating, ProgressBar progress, ProgressBar readProgressBar, LinearLayout rootLayout, CardView thumbnail, TextView tvAuthors, TextView tvFileName, TextView tvFormat, TextView tvOpdsSummary, TextView tvProgress, TextView tvRatesCount, TextView tvReadCounts, TextView tvReadStatus, TextView tvSeries, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bookItem = bookItem;
        this.checkbox = checkbox;
        this.icon = icon;
        this.ivLocation = ivLocation;
        this.pbRating = pbRating;
        this.progress = progress;
        this.readProgressBar = readProgressBar;
        this.rootLayout = rootLayout;
        this.thumbnail = thumbnail;
        this.tvAuthors = tvAuthors;
        this.tvFileName = tvFileName;
        this.tvFormat = tvFormat;
        this.tvOpdsSummary = tvOpdsSummary;
        this.tvProgress = tvProgress;
        this.tvRatesCount = tvRatesCount;
        this.tvReadCounts = tvReadCounts;
        this.tvReadStatus = tvReadStatus;
        this.tvSeries = tvSeries;
        this.tvTitle = tvTitle;
    }
}
