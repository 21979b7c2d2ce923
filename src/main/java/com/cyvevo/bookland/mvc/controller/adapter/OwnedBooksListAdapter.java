/*
 * Backs a list of the user's owned books, building one row per ItemShort with cover, title, first
 * contributor and an action button. getView inflates a row through createItemView only when no
 * recycled view is supplied, then always rebinds it through populateItemView, which reads the
 * ItemViewHolder stored in the view tag. The action button's label and state come from the shared
 * BooksLoaderModel queue and from whether the book's file already exists locally. A single click
 * listener serves every row's button, which carries its row position as its tag.
 */
package com.cyvevo.bookland.mvc.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.mvc.model.BooksLoaderModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.FileUtils;
import com.cyvevo.bookland.util.ItemCoverUtils;

import java.util.List;
import java.util.Locale;

/**
 * Simple adapter for displaying ListView of only owned books
 */
public class OwnedBooksListAdapter extends GenericAdapter<ItemShort> {

    /**
     * Shared by all rows; it can tell rows apart only through the position that populateItemView
     * stores in the button tag.
     */
    private View.OnClickListener onClickListener;

    // inflater of views
    private LayoutInflater inflater;
    // object that loading images from URLs into ImageView
    private ImageLoader imageLoader;

    /**
     * Taken from ModelsFactory at construction and queried on every bind for the loading state of
     * each item id.
     */
    private BooksLoaderModel booksLoaderModel;

    private Context context;

    /**
     * Instantiates a new Owned books list adapter.
     * @param activity    the activity
     * @param items       the items
     * @param imageLoader the image loader
     * @param listener    the listener
     */
    public OwnedBooksListAdapter(Activity activity,
                                 List<ItemShort> items,
                                 ImageLoader imageLoader,
                                 View.OnClickListener listener) {
        booksLoaderModel = ModelsFactory.getBooksLoaderModel();
        this.inflater = activity.getLayoutInflater();
        this.imageLoader = imageLoader;
        this.onClickListener = listener;
        this.items = items;
        this.context = activity;
    }

    /**
     * The position argument is not used here; row content is filled later by populateItemView, so
     * inflation stays independent of the bound item.
     */
    private View createItemView(LayoutInflater inflater, ViewGroup parent, Integer position) {
        ItemViewHolder holder = new ItemViewHolder();
        View view = inflater.inflate(R.layout.row_list_owned_book, parent, false);
        holder.coverVIv = (NetworkImageView) view.findViewById(R.id.iv_row_book_image);
        holder.titleVTv = (TextView) view.findViewById(R.id.tv_row_book_title);
        holder.authorVTv = (TextView) view.findViewById(R.id.tv_row_book_author);
        holder.actionBtn = (Button) view.findViewById(R.id.btn_row_book_action);
        // Attached once per inflated view; recycled views keep the same listener, so only the tag
        // has to change between binds.
        holder.actionBtn.setOnClickListener(onClickListener);
        view.setTag(holder);
        return view;
    }

    @SuppressLint("DefaultLocale")
    private void populateItemView(View view, int position) {

        // View holder.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();

        // Book wrapper.
        ItemShort item = items.get(position);

        // Title.
        holder.titleVTv.setText(item.getTitle());

        // Author.
        String author = (item.getContributorsList().size() != 0)
                ? item.getContributorsList().get(0).getName()
                : "";
        holder.authorVTv.setText(author);

        // format and visibility.
        if (item.getFiles() != null && item.getFiles().size() != 0) {
            holder.actionBtn.setVisibility(View.VISIBLE);
            // Rewritten on every bind because a recycled view still carries the previous row's
            // position.
            holder.actionBtn.setTag(position);

            // While queued or loading, the button is disabled and reads the loading string, a
            // space, then the file's short format name in upper case; with no file model only the
            // loading string and a trailing space remain.
            if(booksLoaderModel.isQueuedOrLoading(item.getId())) {
                holder.actionBtn.setEnabled(false);
                FileModel itemFile = booksLoaderModel.getItemFile(item.getId());
                String format = (itemFile != null) ? itemFile.getFileFormat().getShortName().toUpperCase(Locale.US) : "";
                holder.actionBtn.setText(context.getString(R.string.loading) + " " + format);
            } else {
                // Re-enabled explicitly because a recycled view may have been disabled while bound
                // to a loading item.
                holder.actionBtn.setEnabled(true);

                if (FileUtils.isItemFileExist(item, false)) {
                    holder.actionBtn.setText(R.string.open);
                } else {
                    holder.actionBtn.setText(R.string.download);
                }
            }
        } else {
            holder.actionBtn.setVisibility(View.GONE);
        }

        // Cover and cover background (color or image).
        String itemId = item.getId();
        // Both backgrounds are derived from the item id and set before the image URL is handed to
        // the loader.
        holder.coverVIv.setDefaultBackroundId(ItemCoverUtils.getDefaultCoverBackground(itemId));
        holder.coverVIv.setErrorBackgroundResId(ItemCoverUtils.getErrorBackground(itemId));
        holder.coverVIv.setImageUrl(item.getPictureUrl(), imageLoader);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(inflater, parent, position);
        }

        // Runs for new and recycled views alike, so every field of the holder must be set here.
        populateItemView(convertView, position);

        return convertView;
    }

    /**
     * View holder pattern usage for less count of findViewById(...) calls.
     */
    private class ItemViewHolder {
        private NetworkImageView coverVIv;
        private TextView titleVTv;
        private TextView authorVTv;
        private Button actionBtn;
    }
}
