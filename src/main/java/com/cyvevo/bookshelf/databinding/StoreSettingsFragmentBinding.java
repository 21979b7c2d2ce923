/*
 * Declares the store settings views: two radio groups, a thumbnail-size seek bar and a
 * sort-direction check box, plus the BooksViewModel they are bound to. The subclass keeps views
 * and model in step; inflate and bind go through DataBindingUtil for the store_settings_fragment
 * layout.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.BooksViewModel;

import com.cyvevo.bookshelf.R;

public abstract class StoreSettingsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RadioGroup layout;
    @NonNull
    public final AppCompatSeekBar thumbScale;
    @NonNull
    public final RadioGroup sortType;
    @NonNull
    public final AppCompatCheckBox sortDir;
    /**
     * Set only through the subclass setModel; the listeners it installs read this field at the
     * moment a control changes.
     */
    @Bindable
    protected BooksViewModel mModel;

    /**
     * The subclass passes 1 for _localFieldCount, the slot for the thumbnailSize LiveData.
     */
    protected StoreSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioGroup layout, AppCompatSeekBar thumbScale, RadioGroup sortType, AppCompatCheckBox sortDir) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
        this.thumbScale = thumbScale;
        this.sortType = sortType;
        this.sortDir = sortDir;
    }

    public abstract void setModel(@Nullable BooksViewModel model);

    @Nullable
    public BooksViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static StoreSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.store_settings_fragment, root, attachToRoot);
    }

    /**
     * No binding component is used; view is expected to be the root of an inflated
     * store_settings_fragment layout.
     */
    public static StoreSettingsFragmentBinding bind(@NonNull View view) {
        return (StoreSettingsFragmentBinding) bind(null, view, R.layout.store_settings_fragment);
    }
}
