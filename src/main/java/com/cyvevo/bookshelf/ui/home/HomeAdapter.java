/*
 * Adapter for a home shelf's strip of books. It inflates one item layout, fixed at construction,
 * and binds each holder to the fragment's model with the fragment's cover size.
 */
package com.cyvevo.bookshelf.ui.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.AbstractBookshelfAdapter;
import com.cyvevo.bookshelf.ui.BooksViewModel;

/** A home shelf's strip of covers, sized by the home screen's cover size. */
public class HomeAdapter extends AbstractBookshelfAdapter {
    private final HomeFragment fragment;
    private final int itemLayout;

    public HomeAdapter(HomeFragment fragment) {
        // The default item layout. LastOpenedFragment passes home_list_item_expanded through the
        // second constructor instead.
        this(fragment, R.layout.home_list_item);
    }

    public HomeAdapter(HomeFragment fragment, int itemLayout) {
        // The layout is always GRID here, whatever layout the model holds.
        super(BooksViewModel.BooksLayout.GRID);
        this.fragment = fragment;
        this.itemLayout = itemLayout;
    }

    @NonNull
    @Override
    public BookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), itemLayout, parent, false);
        return new BookshelfViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfViewHolder holder, int position) {
        holder.bind(fragment.model, getItem(position), fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT);
        // The size is applied after bind, with the same width and height that bind received.
        setThumbnailSize(fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT, holder.binding);
    }
}
