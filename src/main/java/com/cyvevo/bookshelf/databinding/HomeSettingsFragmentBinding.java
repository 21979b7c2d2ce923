/*
 * Holds direct references to the home settings screen's widget list and thumbnail seek bar, plus
 * the bound HomeActivityViewModel. An instance comes either from inflating the
 * home_settings_fragment layout or from attaching to a view already inflated from it. The concrete
 * subclass supplies setModel and all rebinding; this class only stores what it is handed.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvevo.bookshelf.ui.home.HomeActivityViewModel;

import com.cyvevo.bookshelf.R;

public abstract class HomeSettingsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvWidgets;
    @NonNull
    public final AppCompatSeekBar thumbScale;
    @Bindable
    protected HomeActivityViewModel mModel;

    /**
     * The views arrive already resolved by the subclass, and the base constructor is told how many
     * observable fields the subclass watches.
     */
    protected HomeSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvWidgets, AppCompatSeekBar thumbScale) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvWidgets = rvWidgets;
        this.thumbScale = thumbScale;
    }

    public abstract void setModel(@Nullable HomeActivityViewModel model);

    @Nullable
    public HomeActivityViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static HomeSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.home_settings_fragment, root, attachToRoot);
    }

    public static HomeSettingsFragmentBinding bind(@NonNull View view) {
        // The cast assumes the view is the root of home_settings_fragment.
        return (HomeSettingsFragmentBinding) bind(null, view, R.layout.home_settings_fragment);
    }
}
