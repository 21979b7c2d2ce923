/*
 * Declares the typed view references and the single bound view model for the home_fragment layout.
 * The static inflate and bind methods create an instance, while the concrete subclass supplies
 * setModel, change tracking and the code that writes values into these views.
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
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;
import com.google.android.material.tabs.TabLayout;

import com.cyvevo.bookshelf.R;

public abstract class HomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final Button btnAction;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RecyclerView books;
    @NonNull
    public final TabLayout indicator;
    @NonNull
    public final ImageView firstLaunchImage;
    @NonNull
    public final TextView firstLaunchText;
    /**
     * Written only by the subclass's setModel. getModel returns it without taking the binding's
     * lock.
     */
    @Bindable
    protected HomeFragmentViewModel mModel;

    /**
     * The subclass passes 2 as _localFieldCount, one slot for each observable field of the model
     * it watches.
     */
    protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, Button btnAction, ProgressBar progress, RecyclerView books, TabLayout indicator, ImageView firstLaunchImage, TextView firstLaunchText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.btnAction = btnAction;
        this.progress = progress;
        this.books = books;
        this.indicator = indicator;
        this.firstLaunchImage = firstLaunchImage;
        this.firstLaunchText = firstLaunchText;
    }

    public abstract void setModel(@Nullable HomeFragmentViewModel model);

    @Nullable
    public HomeFragmentViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false and a non-null root, the root only supplies layout parameters
        // and the new view is not added to it.
        return DataBindingUtil.inflate(inflater, R.layout.home_fragment, root, attachToRoot);
    }

    public static HomeFragmentBinding bind(@NonNull View view) {
        // The cast assumes the view was inflated from R.layout.home_fragment.
        return (HomeFragmentBinding) bind(null, view, R.layout.home_fragment);
    }
}
