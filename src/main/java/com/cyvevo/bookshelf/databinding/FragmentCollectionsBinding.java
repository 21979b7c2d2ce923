/*
 * Holds typed references to the collections list layout's swipe container, RecyclerView and
 * empty-state text. It creates the concrete binding through inflate or attaches to an existing
 * view through bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvevo.bookshelf.R;

public abstract class FragmentCollectionsBinding extends ViewDataBinding {
    @NonNull
    public final SwipeRefreshLayout swipeLayout;
    @NonNull
    public final RecyclerView collections;
    @NonNull
    public final TextView tvEmpty;

    /**
     * No model variable is declared, so the views are all that the subclass supplies.
     */
    protected FragmentCollectionsBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swipeLayout, RecyclerView collections, TextView tvEmpty) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swipeLayout = swipeLayout;
        this.collections = collections;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    public static FragmentCollectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_collections, root, attachToRoot);
    }

    public static FragmentCollectionsBinding bind(@NonNull View view) {
        // Binds to a view that has already been inflated from this layout; the result is cast to
        // this type.
        return (FragmentCollectionsBinding) bind(null, view, R.layout.fragment_collections);
    }
}
