/*
 * Fills the item views of a book list. The layout mode is read once from the fragment's model when
 * the adapter is built. Each holder then inflates the row layout for LIST and the grid item
 * otherwise. Binding passes the fragment's model and cover size to the holder and sets the cover
 * to that size.
 */
package com.cyvevo.bookshelf.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;

/** The adapter of a book list: rows in the list layout, covers in the grids. */
public class BooksAdapter extends AbstractBookshelfAdapter {
    private final BooksFragment<?> fragment;

    public BooksAdapter(BooksFragment<?> fragment) {
        // A model with no layout value yet counts as GRID.
        super(fragment.model.layout.getValue() == null ? BooksViewModel.BooksLayout.GRID : fragment.model.layout.getValue());
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public BookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // STAGGER uses the grid item layout, the same as GRID.
        int res = layout == BooksViewModel.BooksLayout.LIST ? R.layout.book_list_item : R.layout.book_grid_item;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), res, parent, false);
        return new BookshelfViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfViewHolder holder, int position) {
        holder.bind(fragment.model, getItem(position), fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT);
        setThumbnailSize(fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT, holder.binding);
    }
}
