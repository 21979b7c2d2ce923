/*
 * Declares the typed views of one home_list_item row and its three bound variables: a BookAndModel
 * that receives the row's clicks, the Book shown, and the home view model used for the progress
 * text. The static inflate and bind methods create an instance, and the concrete subclass provides
 * the setters and the binding logic.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;
import com.google.android.material.imageview.ShapeableImageView;

import com.cyvevo.bookshelf.R;

public abstract class HomeListItemBinding extends ViewDataBinding {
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
    /**
     * Target of the row's click and long-click callbacks in the subclass. While it is null, clicks
     * do nothing.
     */
    @Bindable
    protected BookAndModel mBm;
    /**
     * The subclass registers it as observable slot 0, so its property changes trigger a rebind.
     */
    @Bindable
    protected Book mBook;
    /**
     * Used only to build the tvProgress text from the book.
     */
    @Bindable
    protected HomeFragmentViewModel mModel;

    /**
     * The subclass passes 1 as _localFieldCount, for the single observed Book.
     */
    protected HomeListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView thumbnail, ShapeableImageView icon, ProgressBar progress, TextView tvFallbackTitle, TextView tvTitle, AppCompatImageView ivLocation, TextView tvProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.progress = progress;
        this.tvFallbackTitle = tvFallbackTitle;
        this.tvTitle = tvTitle;
        this.ivLocation = ivLocation;
        this.tvProgress = tvProgress;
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

    public abstract void setModel(@Nullable HomeFragmentViewModel model);

    @Nullable
    public HomeFragmentViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HomeListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, a non-null root only supplies layout parameters and the view is
        // not added to it.
        return DataBindingUtil.inflate(inflater, R.layout.home_list_item, root, attachToRoot);
    }

    public static HomeListItemBinding bind(@NonNull View view) {
        return (HomeListItemBinding) bind(null, view, R.layout.home_list_item);
    }
}
