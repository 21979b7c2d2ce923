/*
 * Holds every control on the library settings panel together with the bound LibraryViewModel. The
 * controls are the layout-type and sort-type radio groups with each of their buttons, the
 * sort-direction, localBooks and unreadBooks check boxes, the thumbnail seek bar with
 * tvThumbScale, and tvViewType. Callers create it through inflate on library_settings_fragment and
 * hand it a model through setModel, which a concrete subclass implements.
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

public abstract class LibrarySettingsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RadioGroup layout;
    /**
     * The individual radio buttons are exposed alongside their groups, so code can address one
     * choice directly instead of going through the group's checked id.
     */
    @NonNull
    public final android.widget.RadioButton layoutTypeGrid;
    @NonNull
    public final android.widget.RadioButton layoutTypeList;
    @NonNull
    public final android.widget.RadioButton layoutTypeStagger;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox localBooks;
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
    @Nullable
    public final android.widget.TextView tvViewType;
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox unreadBooks;
    @Bindable
    protected com.cyvevo.bookshelf.ui.library.LibraryViewModel mModel;

    /**
     * The views arrive in alphabetical order by field name and are stored one for one; eight of
     * them share the RadioButton type, so a swapped argument would still compile and bind the
     * wrong view.
     */
    protected LibrarySettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.RadioGroup layout,
            android.widget.RadioButton layoutTypeGrid,
            android.widget.RadioButton layoutTypeList,
            android.widget.RadioButton layoutTypeStagger,
            androidx.appcompat.widget.AppCompatCheckBox localBooks,
            androidx.appcompat.widget.AppCompatCheckBox sortDir,
            android.widget.RadioGroup sortType,
            android.widget.RadioButton sortTypeAuthor,
            android.widget.RadioButton sortTypeDateCreating,
            android.widget.RadioButton sortTypeDateOpened,
            android.widget.RadioButton sortTypeSeries,
            android.widget.RadioButton sortTypeTitle,
            androidx.appcompat.widget.AppCompatSeekBar thumbScale,
            androidx.appcompat.widget.AppCompatTextView tvThumbScale,
            android.widget.TextView tvViewType,
            androidx.appcompat.widget.AppCompatCheckBox unreadBooks) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layout = layout;
        this.layoutTypeGrid = layoutTypeGrid;
        this.layoutTypeList = layoutTypeList;
        this.layoutTypeStagger = layoutTypeStagger;
        this.localBooks = localBooks;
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
        this.unreadBooks = unreadBooks;
    }

    /**
     * The subclass implementation decides how the model reaches the views; this class only holds
     * the result in mModel.
     */
    public abstract void setModel(@Nullable com.cyvevo.bookshelf.ui.library.LibraryViewModel model);

    @Nullable
    public com.cyvevo.bookshelf.ui.library.LibraryViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static LibrarySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This is the only factory here; with attachToRoot true, the inflated root is added to the
        // given parent.
        return DataBindingUtil.inflate(inflater, R.layout.library_settings_fragment, root, attachToRoot);
    }
}
