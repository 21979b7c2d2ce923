/*
 * Grid adapter for the device home shelf. Each row is inflated from home_list_device_item and
 * bound with the owning fragment's view model and current thumbnail width. Its thumbnail view is
 * then given that width with a wrap-content height, so a size change in the fragment followed by
 * notifyDataSetChanged resizes every visible row.
 */
package com.cyvevo.bookshelf.ui.home.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.AbstractBookshelfAdapter;
import com.cyvevo.bookshelf.ui.BooksViewModel;

public class HomeDeviceAdapter extends AbstractBookshelfAdapter {
    private final HomeDeviceFragment fragment;

    public HomeDeviceAdapter(HomeDeviceFragment fragment) {
        super(BooksViewModel.BooksLayout.GRID);
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public BookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = R.layout.home_list_device_item;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false);
        return new BookshelfViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BookshelfViewHolder holder, int position) {
        // The width is read from the fragment on every bind, so it always reflects the latest
        // onThumbnailSizeChanged.
        holder.bind((fragment).model, getItem(position), fragment.THUMBNAIL_WIDTH, -1);
        setThumbnailSize(fragment.THUMBNAIL_WIDTH, fragment.THUMBNAIL_HEIGHT,  holder.binding);
    }

    @Override
    protected void setThumbnailSize(int width, int height, ViewDataBinding binding) {
        // The inflated layout must contain a view with id thumbnail, or the layout-params access
        // throws.
        View thumbnail = binding.getRoot().findViewById(R.id.thumbnail);
        ViewGroup.LayoutParams lp = thumbnail.getLayoutParams();
        lp.width = width;
        // The height argument is not used: the height wraps the content and only the width is
        // fixed.
        lp.height =ViewGroup.LayoutParams.WRAP_CONTENT ;

        thumbnail.setLayoutParams(lp);
    }
}
