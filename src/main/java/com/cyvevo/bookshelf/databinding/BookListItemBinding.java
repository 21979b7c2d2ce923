/*
 * Holds direct references to every view in one book list row, so callers can reach them without
 * looking them up. It also carries three bindable variables, a Book, a BookAndModel and a
 * BooksViewModel, which the data binding layer reads when it refreshes the row. A subclass passes
 * in the views from the inflated layout through the constructor. The constructor hands the root
 * view and counts to ViewDataBinding, then stores each view. The view fields are final and
 * non-null, so they stay fixed for the life of the binding, while the bindable variables can
 * change or stay unset.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.widget.SwipeLayout;

/**
 * Abstract, so instances come from a concrete subclass, which must also supply ViewDataBinding's
 * abstract members such as executeBindings.
 */
public abstract class BookListItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bookItem;
    @NonNull
    public final ImageView btnDelete;
    @NonNull
    public final ImageView btnInfo;
    @NonNull
    public final ImageView btnMenu;
    @NonNull
    public final AppCompatImageButton checkbox;
    @NonNull
    public final View glareView;
    @NonNull
    public final ShapeableImageView icon;
    @NonNull
    public final AppCompatImageView ivLocation;
    @NonNull
    public final ImageView ivReadStatus;
    @NonNull
    public final RatingBar pbRating;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final ProgressBar readProgressBar;
    @NonNull
    public final LinearLayout rightView;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final SwipeLayout swipeView;
    @NonNull
    public final CardView thumbnail;
    @NonNull
    public final TextView tvAuthors;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvFormat;
    @NonNull
    public final TextView tvGenres;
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
    @Bindable
    protected Book mBook;
    @Bindable
    protected BookAndModel mBm;
    @Bindable
    protected BooksViewModel mModel;

    /**
     * Each argument is stored unchanged in its matching field. Many parameters share a type
     * (TextView, ImageView), so a caller that swaps two would still compile but wire the wrong
     * view to a field.
     */
    protected BookListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout bookItem, ImageView btnDelete, ImageView btnInfo, ImageView btnMenu,
        AppCompatImageButton checkbox, View glareView, ShapeableImageView icon,
        AppCompatImageView ivLocation, ImageView ivReadStatus, RatingBar pbRating,
        ProgressBar progress, ProgressBar readProgressBar, LinearLayout rightView,
        LinearLayout rootLayout, SwipeLayout swipeView, CardView thumbnail, TextView tvAuthors,
        TextView tvFileName, TextView tvFormat, TextView tvGenres, TextView tvOpdsSummary,
        TextView tvProgress, TextView tvRatesCount, TextView tvReadCounts, TextView tvReadStatus,
        TextView tvSeries, TextView tvTitle) {
        // Java runs this first; ViewDataBinding keeps the binding component, root view and local
        // field count, which sizes its tracking of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.bookItem = bookItem;
        this.btnDelete = btnDelete;
        this.btnInfo = btnInfo;
        this.btnMenu = btnMenu;
        this.checkbox = checkbox;
        this.glareView = glareView;
        this.icon = icon;
        this.ivLocation = ivLocation;
        this.ivReadStatus = ivReadStatus;
        this.pbRating = pbRating;
        this.progress = progress;
        this.readProgressBar = readProgressBar;
        this.rightView = rightView;
        this.rootLayout = rootLayout;
        this.swipeView = swipeView;
        this.thumbnail = thumbnail;
        this.tvAuthors = tvAuthors;
        this.tvFileName = tvFileName;
        this.tvFormat = tvFormat;
        this.tvGenres = tvGenres;
        this.tvOpdsSummary = tvOpdsSummary;
        this.tvProgress = tvProgress;
        this.tvRatesCount = tvRatesCount;
        this.tvReadCounts = tvReadCounts;
        this.tvReadStatus = tvReadStatus;
        this.tvSeries = tvSeries;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns mBook as it stands; the field starts null, so callers must handle null until a book
     * has been bound.
     */
    @Nullable
    public Book getBook() {
        return mBook;
    }
}
