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

public abstract class HomeListItemExpandedBinding extends ViewDataBinding {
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
    public final TextView tvAuthors;
    @NonNull
    public final TextView tvOpdsSummary;
    @NonNull
    public final ProgressBar readProgressBar;
    @Bindable
    protected BookAndModel mBm;
    @Bindable
    protected Book mBook;
    @Bindable
    protected HomeFragmentViewModel mModel;

    protected HomeListItemExpandedBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView thumbnail, ShapeableImageView icon, ProgressBar progress, TextView tvFallbackTitle, TextView tvTitle, AppCompatImageView ivLocation, TextView tvProgress, TextView tvAuthors, TextView tvOpdsSummary, ProgressBar readProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.progress = progress;
        this.tvFallbackTitle = tvFallbackTitle;
        this.tvTitle = tvTitle;
        this.ivLocation = ivLocation;
        this.tvProgress = tvProgress;
        this.tvAuthors = tvAuthors;
        this.tvOpdsSummary = tvOpdsSummary;
        this.readProgressBar = readProgressBar;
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
    public static HomeListItemExpandedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.home_list_item_expanded, root, attachToRoot);
    }

    public static HomeListItemExpandedBinding bind(@NonNull View view) {
        return (HomeListItemExpandedBinding) bind(null, view, R.layout.home_list_item_expanded);
    }
}
