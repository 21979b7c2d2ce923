/*
 * Holds typed references to the toolbar, breadcrumb strip and facets button of the OPDS app bar
 * layout, plus the OpdsViewModel bound to them. Callers get an instance through inflate or bind,
 * which hand the opds_app_bar layout to the data binding library and return its concrete subclass.
 * setModel is left abstract so that subclass can flag the change and schedule a rebind.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.opds.OpdsViewModel;
import com.cyvevo.bookshelf.widget.BreadcrumbsView;

import com.cyvevo.bookshelf.R;

public abstract class OpdsAppBarBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final BreadcrumbsView breadcrumbs;
    @NonNull
    public final ImageButton btnFacets;
    /**
     * Stored by the concrete setModel and returned by getModel; null until a model is set.
     */
    @Bindable
    protected OpdsViewModel mModel;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass may register;
     * the three views are the ones found by id in the inflated layout.
     */
    protected OpdsAppBarBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar, BreadcrumbsView breadcrumbs, ImageButton btnFacets) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.breadcrumbs = breadcrumbs;
        this.btnFacets = btnFacets;
    }

    public abstract void setModel(@Nullable OpdsViewModel model);

    @Nullable
    public OpdsViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static OpdsAppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the new view gets layout parameters from root but is not added
        // to it.
        return DataBindingUtil.inflate(inflater, R.layout.opds_app_bar, root, attachToRoot);
    }

    /**
     * The view must be the root of an opds_app_bar layout.
     */
    public static OpdsAppBarBinding bind(@NonNull View view) {
        return (OpdsAppBarBinding) bind(null, view, R.layout.opds_app_bar);
    }
}
