/*
 * Declares the view references and the bindable CloudViewModel for the cloud_settings_fragment
 * layout. The views are two radio groups with their radio buttons, three check boxes, a seek bar
 * with its text view, and one more text view. The constructor fixes each reference once, and the
 * model setter is left abstract. inflate creates the layout and its binding through
 * DataBindingUtil.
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

public abstract class CloudSettingsFragmentBinding extends ViewDataBinding {
    /**
     * Each view field is final and is set once from the constructor argument of the same name.
     */
    @NonNull
    public final android.widget.RadioGroup layout;
    @NonNull
    public final android.widget.RadioButton layoutTypeGrid;
    @NonNull
    public final android.widget.RadioButton layoutTypeList;
    @NonNull
    public final android.widget.RadioButton layoutTypeStagger;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox onlyBooks;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox ratesInfo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox sortDir;
    @NonNull
    public final android.widget.RadioGroup sortType;
    @NonNull
    public final android.widget.RadioButton sortTypeAuthor;
    @NonNull
    public final android.widget.RadioButton sortTypeDateCreating;
    @NonNull
    public final android.widget.RadioButton sortTypeDateOpened;
    @NonNull
    public final android.widget.RadioButton sortTypeSeries;
    @NonNull
    public final android.widget.RadioButton sortTypeTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar thumbScale;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvThumbScale;
    @NonNull
    public final android.widget.TextView tvViewType;
    /**
     * Protected so a subclass setter can store it, and read back unchanged by getModel.
     */
    @Bindable
    protected com.cyvevo.bookshelf.ui.cloud.CloudViewModel mModel;

    /**
     * The argument order must follow the field list. Many arguments share a type, such as
     * RadioButton or AppCompatCheckBox, so swapping two compiles but binds the wrong view.
     */
    protected CloudSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.RadioGroup layout,
            android.widget.RadioButton layoutTypeGrid,
            android.widget.RadioButton layoutTypeList,
            android.widget.RadioButton layoutTypeStagger,
            androidx.appcompat.widget.AppCompatCheckBox onlyBooks,
            androidx.appcompat.widget.AppCompatCheckBox ratesInfo,
            androidx.appcompat.widget.AppCompatCheckBox sortDir,
            android.widget.RadioGroup sortType,
            android.widget.RadioButton sortTypeAuthor,
            android.widget.RadioButton sortTypeDateCreating,
            android.widget.RadioButton sortTypeDateOpened,
            android.widget.RadioButton sortTypeSeries,
            android.widget.RadioButton sortTypeTitle,
            androidx.appcompat.widget.AppCompatSeekBar thumbScale,
            androidx.appcompat.widget.AppCompatTextView tvThumbScale,
            android.widget.TextView tvViewType) {
        // _localFieldCount sizes the parent's table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
        this.layoutTypeGrid = layoutTypeGrid;
        this.layoutTypeList = layoutTypeList;
        this.layoutTypeStagger = layoutTypeStagger;
        this.onlyBooks = onlyBooks;
        this.ratesInfo = ratesInfo;
        this.sortDir = sortDir;
        this.sortType = sortType;
        this.sortTypeAuthor = sortTypeAuthor;
        this.sortTypeDateCreating = sortTypeDateCreating;
        this.sortTypeDateOpened = sortTypeDateOpened;
        this.sortTypeSeries = sortTypeSeries;
        this.sortTypeTitle = sortTypeTitle;
        this.thumbScale = thumbScale;
        this.tvThumbScale = tvThumbScale;
        this.tvViewType = tvViewType;
    }

    /**
     * A subclass stores and applies the model, and getModel returns the stored one, null until
     * set.
     */
    public abstract void setModel(@Nullable com.cyvevo.bookshelf.ui.cloud.CloudViewModel model);

    @Nullable
    public com.cyvevo.bookshelf.ui.cloud.CloudViewModel getModel() {
        return mModel;
    }

    /**
     * Inflates R.layout.cloud_settings_fragment. With a null root nothing is attached, whatever
     * attachToRoot says.
     */
    @NonNull
    public static CloudSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.cloud_settings_fragment, root, attachToRoot);
    }
}
