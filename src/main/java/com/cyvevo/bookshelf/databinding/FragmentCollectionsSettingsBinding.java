/*
 * Declares the typed view fields and the CollectionsViewModel variable for the collections
 * settings layout, which holds a sort-type radio group and a sort-direction checkbox. The static
 * inflate and bind methods create the concrete binding or attach it to an inflated view. setModel
 * is left to that binding.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.collections.CollectionsViewModel;

import com.cyvevo.bookshelf.R;

public abstract class FragmentCollectionsSettingsBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup sortType;
    @NonNull
    public final AppCompatCheckBox sortDir;
    @Bindable
    protected CollectionsViewModel mModel;

    /**
     * _localFieldCount is passed straight to the parent class as the number of observable slots.
     */
    protected FragmentCollectionsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioGroup sortType, AppCompatCheckBox sortDir) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sortType = sortType;
        this.sortDir = sortDir;
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setModel(@Nullable CollectionsViewModel model);

    @Nullable
    public CollectionsViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentCollectionsSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_collections_settings, root, attachToRoot);
    }

    public static FragmentCollectionsSettingsBinding bind(@NonNull View view) {
        return (FragmentCollectionsSettingsBinding) bind(null, view, R.layout.fragment_collections_settings);
    }
}
