/*
 * Holds typed references to the store_fragment views: a swipe layout, an entries container, a
 * progress bar, a featured-links list and a toggle button. It also keeps a model slot typed as a
 * plain androidx ViewModel. A subclass supplies setModel, and callers get an instance through
 * inflate or bind before working with the public fields.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvevo.bookshelf.R;

public abstract class StoreFragmentBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swiperefresh;
    @NonNull
    public final LinearLayout entries;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RecyclerView featuredLinks;
    @NonNull
    public final AppCompatToggleButton storeToggle;
    /**
     * Written by the subclass's setModel and returned by getModel; it is null until a model is
     * set.
     */
    @Bindable
    protected ViewModel mModel;

    /**
     * The views come from the inflated hierarchy, and the count of observable fields is passed on
     * unchanged to the base class.
     */
    protected StoreFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swiperefresh, LinearLayout entries, ProgressBar progress, RecyclerView featuredLinks, AppCompatToggleButton storeToggle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swiperefresh = swiperefresh;
        this.entries = entries;
        this.progress = progress;
        this.featuredLinks = featuredLinks;
        this.storeToggle = storeToggle;
    }

    /**
     * StoreFragmentBindingImpl stores the model, marks it dirty and requests a rebind.
     */
    public abstract void setModel(@Nullable ViewModel model);

    @Nullable
    public ViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates store_fragment and returns its binding; the new views join root only when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.store_fragment, root, attachToRoot);
    }

    /**
     * Wraps a view already inflated from store_fragment, with no DataBindingComponent.
     */
    public static StoreFragmentBinding bind(@NonNull View view) {
        return (StoreFragmentBinding) bind(null, view, R.layout.store_fragment);
    }
}
