package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding of "store_popular_list_item": the same views, ids and variables as the store list row's. */
public class StorePopularListItemBindingImpl extends StoreListItemBindingImpl {

    public StorePopularListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
