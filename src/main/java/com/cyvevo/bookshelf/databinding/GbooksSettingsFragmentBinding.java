/*
 * Declares the typed view fields and the model slot for the gbooks_settings_fragment layout, which
 * a data binding subclass fills and completes by implementing setModel. The constructor passes the
 * binding component, the root and the observed field count to ViewDataBinding and stores the views
 * it receives. inflate goes through DataBindingUtil, which creates the implementation registered
 * for the layout, and callers receive it as this base type.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;

public abstract class GbooksSettingsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RadioGroup layout;
    @NonNull
    public final android.widget.RadioButton layoutTypeGrid;
    @NonNull
    public final android.widget.RadioButton layoutTypeList;
    @NonNull
    public final android.widget.RadioButton layoutTypeStagger;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox ratesInfo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar thumbScale;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvThumbScale;
    @Nullable
    public final android.widget.TextView tvViewType;
    @Bindable
    protected com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel mModel;

    protected GbooksSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.RadioGroup layout,
            android.widget.RadioButton layoutTypeGrid,
            android.widget.RadioButton layoutTypeList,
            android.widget.RadioButton layoutTypeStagger,
            androidx.appcompat.widget.AppCompatCheckBox ratesInfo,
            androidx.appcompat.widget.AppCompatSeekBar thumbScale,
            androidx.appcompat.widget.AppCompatTextView tvThumbScale,
            android.widget.TextView tvViewType) {
        // _localFieldCount sizes the set of local field ids under which the subclass may register
        // observers on live values.
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
        this.layoutTypeGrid = layoutTypeGrid;
        this.layoutTypeList = layoutTypeList;
        this.layoutTypeStagger = layoutTypeStagger;
        this.ratesInfo = ratesInfo;
        this.thumbScale = thumbScale;
        this.tvThumbScale = tvThumbScale;
        this.tvViewType = tvViewType;
    }

    public abstract void setModel(@Nullable com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel model);

    @Nullable
    public com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static GbooksSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the generated binding for the inflated layout whether or not attachToRoot adds
        // it to root.
        return DataBindingUtil.inflate(inflater, R.layout.gbooks_settings_fragment, root, attachToRoot);
    }
}
