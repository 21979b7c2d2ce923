/*
 * Declares a binding for a book list screen. It holds a swipe-to-refresh container, a
 * RecyclerView, a progress bar, an empty-state layout and its text, a first-launch image, a
 * settings ImageView and a BaseViewModel. It carries the same views as the file list binding plus
 * ivSettings. inflate and bind work with R.layout.fragment_collection_add_book through the data
 * binding library, and the concrete binding provides setModel.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvevo.bookshelf.ui.BaseViewModel;

import com.cyvevo.bookshelf.R;

public abstract class FragmentCollectionAddBookBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swiperefresh;
    @NonNull
    public final RecyclerView books;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final LinearLayout layoutEmpty;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final ImageView firstLaunchImage;
    @NonNull
    public final ImageView ivSettings;
    /**
     * Bindable model, read by getModel and replaced by the subclass's setModel.
     */
    @Bindable
    protected BaseViewModel mModel;

    /**
     * Views arrive in the layout's order and are stored once. The fields are final, so the binding
     * never points at other views afterwards.
     */
    protected FragmentCollectionAddBookBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swiperefresh, RecyclerView books, ProgressBar progress, LinearLayout layoutEmpty, TextView tvEmpty, ImageView firstLaunchImage, ImageView ivSettings) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swiperefresh = swiperefresh;
        this.books = books;
        this.progress = progress;
        this.layoutEmpty = layoutEmpty;
        this.tvEmpty = tvEmpty;
        this.firstLaunchImage = firstLaunchImage;
        this.ivSettings = ivSettings;
    }

    public abstract void setModel(@Nullable BaseViewModel model);

    @Nullable
    public BaseViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentCollectionAddBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_collection_add_book, root, attachToRoot);
    }

    public static FragmentCollectionAddBookBinding bind(@NonNull View view) {
        // Binds an existing fragment_collection_add_book view with no binding component. Views
        // from other layouts fail the cast.
        return (FragmentCollectionAddBookBinding) bind(null, view, R.layout.fragment_collection_add_book);
    }
}
