/*
 * Base binding for the featured_list_item layout, holding its title and booksCount text views and
 * a bindable FeaturedLink model. The static inflate and bind methods create the binding for that
 * layout through DataBindingUtil. setModel is abstract and left to the concrete binding, while
 * getModel only returns the stored field.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.opds.FeaturedLink;

import com.cyvevo.bookshelf.R;

public abstract class FeaturedListItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView booksCount;
    @Bindable
    protected FeaturedLink mModel;

    /**
     * The two view references are fixed at construction. _localFieldCount is the number of
     * observable slots that the concrete binding registers.
     */
    protected FeaturedListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title, TextView booksCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.booksCount = booksCount;
    }

    public abstract void setModel(@Nullable FeaturedLink model);

    @Nullable
    public FeaturedLink getModel() {
        return mModel;
    }

    @NonNull
    public static FeaturedListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.featured_list_item, root, attachToRoot);
    }

    public static FeaturedListItemBinding bind(@NonNull View view) {
        return (FeaturedListItemBinding) bind(null, view, R.layout.featured_list_item);
    }
}
