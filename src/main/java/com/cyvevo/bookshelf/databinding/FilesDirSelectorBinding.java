/*
 * Declares the binding for the directory selector bar, which holds a BreadcrumbsView, a settings
 * ImageView and a BaseViewModel. The static inflate and bind methods resolve it through the data
 * binding library against R.layout.files_dir_selector. The concrete binding supplies setModel.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.widget.BreadcrumbsView;

import com.cyvevo.bookshelf.R;

public abstract class FilesDirSelectorBinding extends ViewDataBinding {
    @NonNull
    public final BreadcrumbsView breadcrumbs;
    @NonNull
    public final ImageView ivSettings;
    @Bindable
    protected BaseViewModel mModel;

    protected FilesDirSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount, BreadcrumbsView breadcrumbs, ImageView ivSettings) {
        super(_bindingComponent, _root, _localFieldCount);
        this.breadcrumbs = breadcrumbs;
        this.ivSettings = ivSettings;
    }

    public abstract void setModel(@Nullable BaseViewModel model);

    @Nullable
    public BaseViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FilesDirSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.files_dir_selector, root, attachToRoot);
    }

    public static FilesDirSelectorBinding bind(@NonNull View view) {
        // Binds an existing view with no binding component. The view must come from
        // files_dir_selector for the cast to succeed.
        return (FilesDirSelectorBinding) bind(null, view, R.layout.files_dir_selector);
    }
}
