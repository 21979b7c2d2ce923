/*
 * Binds a section's books into items whose layout the section's model picks. The cover size is
 * held here. Each bind passes the size both to the holder and to the inherited setThumbnailSize
 * overload for the item's binding. Changing the size through the two-argument setThumbnailSize
 * rebinds the whole list.
 */
package com.cyvevo.bookshelf.ui.store;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.AbstractBookshelfAdapter;
import com.cyvevo.bookshelf.ui.BooksViewModel;

/** The books of one store front section, in the section's own item layout. */
public class MainEntryAdapter extends AbstractBookshelfAdapter {
    private final MainEntryViewModel model;
    private int thumbWidth;
    private int thumbHeight;

    public MainEntryAdapter(MainEntryViewModel model, int thumbWidth, int thumbHeight) {
        // GRID is passed whatever item layout the model later picks.
        super(BooksViewModel.BooksLayout.GRID);
        this.model = model;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    /** A new cover size, for all the section's items. */
    public void setThumbnailSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
        // Rebinding every shown item is how the new size reaches views that already exist.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // expanded_layout wins over gpopular_layout when both are set, and with neither the plain
        // item is used. viewType is ignored, so holders already created keep the layout chosen
        // when they were made.
        int res = model.expanded_layout ? R.layout.store_expanded_list_item
                : model.gpopular_layout ? R.layout.store_popular_list_item : R.layout.store_list_item;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), res, parent, false);
        return new BookshelfViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfViewHolder holder, int position) {
        holder.bind(model, getItem(position), thumbWidth, thumbHeight);
        setThumbnailSize(thumbWidth, thumbHeight, holder.binding);
    }
}
