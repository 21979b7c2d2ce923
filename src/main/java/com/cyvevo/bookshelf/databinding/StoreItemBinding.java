/*
 * Holds typed references to a store_item row and a MainEntryViewModel slot. The row has a title, a
 * show-more button, a book list, a progress bar, a first-launch image and text, and two edge
 * views. A subclass implements setModel. Callers create the binding with inflate or bind and then
 * set the model so the row shows its data and forwards clicks.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvevo.bookshelf.ui.store.MainEntryViewModel;

import com.cyvevo.bookshelf.R;

public abstract class StoreItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final Button btnShowMore;
    @NonNull
    public final RecyclerView books;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final ImageView firstLaunchImage;
    @NonNull
    public final TextView firstLaunchText;
    @NonNull
    public final View viewGradientLeft;
    @NonNull
    public final View viewGradientRight;
    /**
     * Written by the subclass's setModel and read back by getModel; it stays null until a model is
     * set.
     */
    @Bindable
    protected MainEntryViewModel mModel;

    /**
     * The views are found during inflation and passed in; _localFieldCount tells the base class
     * how many observable fields will be registered.
     */
    protected StoreItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, Button btnShowMore, RecyclerView books, ProgressBar progress, ImageView firstLaunchImage, TextView firstLaunchText, View viewGradientLeft, View viewGradientRight) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.btnShowMore = btnShowMore;
        this.books = books;
        this.progress = progress;
        this.firstLaunchImage = firstLaunchImage;
        this.firstLaunchText = firstLaunchText;
        this.viewGradientLeft = viewGradientLeft;
        this.viewGradientRight = viewGradientRight;
    }

    /**
     * StoreItemBindingImpl stores the model, marks it dirty and requests a rebind, so the title
     * and visibilities follow the new model.
     */
    public abstract void setModel(@Nullable MainEntryViewModel model);

    @Nullable
    public MainEntryViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static StoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates store_item and returns its binding; the row joins root only when attachToRoot
        // is true.
        return DataBindingUtil.inflate(inflater, R.layout.store_item, root, attachToRoot);
    }

    /**
     * Wraps a view already inflated from store_item, with no DataBindingComponent.
     */
    public static StoreItemBinding bind(@NonNull View view) {
        return (StoreItemBinding) bind(null, view, R.layout.store_item);
    }
}
