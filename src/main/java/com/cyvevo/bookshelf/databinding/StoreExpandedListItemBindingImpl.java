package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding of "store_expanded_list_item": the same views, ids and variables as the store list row's. */
public class StoreExpandedListItemBindingImpl extends StoreListItemBindingImpl {

    public StoreExpandedListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
