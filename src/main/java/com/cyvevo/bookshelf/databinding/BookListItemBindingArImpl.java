package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding of "layout-ar/book_list_item": the same views and ids as the default layout's. */
public class BookListItemBindingArImpl extends BookListItemBindingImpl {

    public BookListItemBindingArImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
