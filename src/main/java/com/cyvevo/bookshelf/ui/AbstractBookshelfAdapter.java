package com.cyvevo.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;

/**
 * The paged adapter of a shelf: each item is an item layout's binding, given the book, the list's
 * model and the cover size. Items are the same book when equal; a loaded book object keeps itself
 * current, so only a new object rebinds.
 */
public abstract class AbstractBookshelfAdapter extends PagedListAdapter<Book, AbstractBookshelfAdapter.BookshelfViewHolder> {

    private static final DiffUtil.ItemCallback<Book> DIFF = new DiffUtil.ItemCallback<Book>() {
        @Override
        public boolean areItemsTheSame(@NonNull Book oldItem, @NonNull Book newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Book oldItem, @NonNull Book newItem) {
            return Book.areTheSame(oldItem, newItem);
        }
    };

    protected final BooksViewModel.BooksLayout layout;

    protected AbstractBookshelfAdapter(BooksViewModel.BooksLayout layout) {
        super(DIFF);
        this.layout = layout;
    }

    /** The book at the position, or null for a place not loaded yet. */
    public Book getBookItem(int position) {
        return getItem(position);
    }

    /** Sizes the item's cover; a stagger grid leaves the height to the cover. */
    protected void setThumbnailSize(int width, int height, ViewDataBinding binding) {
        View thumbnail = binding.getRoot().findViewById(R.id.thumbnail);
        if (thumbnail == null) return;
        ViewGroup.LayoutParams lp = thumbnail.getLayoutParams();
        lp.width = width;
        lp.height = layout == BooksViewModel.BooksLayout.STAGGER ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        thumbnail.setLayoutParams(lp);
    }

    public static class BookshelfViewHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public BookshelfViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(BaseViewModel model, Book book, int thumbWidth, int thumbHeight) {
            binding.setVariable(BR.model, model);
            binding.setVariable(BR.book, book);
            binding.setVariable(BR.bm, new BookAndModel(book, model, thumbWidth, thumbHeight));
            binding.executePendingBindings();
        }
    }
}
