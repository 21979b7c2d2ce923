/*
 * Shows every book offered for picking in either the list item layout or the grid item layout,
 * chosen once from the picking model's layout. Each holder is bound to the fragment's model, which
 * makes taps select books. Covers get the fragment's fixed thumbnail width and height.
 */
package com.cyvevo.bookshelf.ui.collections.addBooks;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.AbstractBookshelfAdapter;
import com.cyvevo.bookshelf.ui.BooksViewModel;

/** The books to pick for a collection, each with its selection mark. */
public class AddBooksAdapter extends AbstractBookshelfAdapter {
    private final CollectionAddBookFragment fragment;

    public AddBooksAdapter(CollectionAddBookFragment fragment) {
        // The model's layout is read only here, when the adapter is built. If the model has no
        // value yet, GRID is used.
        super(fragment.model.layout.getValue() == null ? BooksViewModel.BooksLayout.GRID : fragment.model.layout.getValue());
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public BookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only LIST gets the list row. GRID and any other value get the grid cell.
        int res = layout == BooksViewModel.BooksLayout.LIST ? R.layout.add_book_list_item : R.layout.add_book_grid_item;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), res, parent, false);
        return new BookshelfViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfViewHolder holder, int position) {
        holder.bind(fragment.model, getItem(position), fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT);
        // The cover size is applied to the binding after bind, using the same width and height
        // that bind was given.
        setThumbnailSize(fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT, holder.binding);
    }
}
