package com.cyvevo.bookshelf.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.cyvevo.books.BookUtils;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.glide.GlideUtils;
import com.cyvevo.bookshelf.ui.audio.AudioViewModel;

/** The binding adapters of the library's item layouts: covers, location marks, avatars, columns. */
public abstract class BindingUtils {

    /** A list item's cover; its taps go to the list's model. */
    @BindingAdapter("BookThumbnail")
    public static void getThumbnail(CardView view, BookAndModel bm) {
        if (bm == null) return;
        bm.setTouchListener(view, view);
        drawCover(view, bm);
    }

    /** A launcher shortcut item's cover (the shortcut list handles the taps itself). */
    @BindingAdapter("BookThumbnailShortcut")
    public static void getThumbnailShortcut(CardView view, BookAndModel bm) {
        if (bm == null) return;
        drawCover(view, bm);
    }

    /**
     * The cover the thumbnail loader makes of the book at the item's size; the generated default
     * cover (title and authors) while there is none, or when it fails.
     */
    private static void drawCover(CardView view, BookAndModel bm) {
        if (bm.book == null) return;
        ImageView imageView = view.findViewById(android.R.id.icon);
        if (imageView == null) return;
        TextView title = view.findViewById(R.id.tv_fallback_title);
        boolean isAudio = bm.model instanceof AudioViewModel
                || (bm.book.fd_opds != null && "audio".equals(bm.book.fd_opds.getEntryBooktype()));
        String fastHash = bm.book.db_book != null && bm.book.db_book.getFastHash() != null ? bm.book.db_book.getFastHash() : "";
        Bitmap cover = BookUtils.setDefaultCover(bm.book.getAuthors(), bm.book.getTitle().toString(), fastHash, isAudio);
        BitmapDrawable fallback = new BitmapDrawable(imageView.getResources(), cover);
        RequestBuilder<Bitmap> request = GlideUtils.makeThumbnailRequest(bm.book);
        if (request == null) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(fallback);
            return;
        }
        if (title != null) title.setVisibility(View.INVISIBLE);
        int width = bm.thumb_width > 0 ? bm.thumb_width : Target.SIZE_ORIGINAL;
        int height = bm.thumb_height > 0 ? bm.thumb_height : Target.SIZE_ORIGINAL;
        request.error(fallback).override(width, height).fitCenter().into(imageView);
    }

    /** The mark of where the book lies (device, cloud, store); none for 0. */
    @BindingAdapter("locationIcon")
    public static void getLocationIcon(ImageView view, int resource) {
        if (resource == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resource);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A reviewer's picture; the plain avatar shape without one. */
    @BindingAdapter("avatar")
    public static void getAvatar(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            view.setImageResource(android.R.drawable.ic_menu_myplaces);
        } else {
            Glide.with(view).load(url).circleCrop().into(view);
        }
    }

    /** A like or dislike mark, lit when the reader gave it. */
    @BindingAdapter("reviewLiked")
    public static void getReviewLiked(ImageView view, boolean liked) {
        view.setSelected(liked);
        view.setAlpha(liked ? 1f : 0.5f);
    }

    /** How many columns of the given width the list holds (at least one). */
    public static int calcGridSpans(RecyclerView view, int itemWidth) {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) width = view.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width / Math.max(1, itemWidth));
    }
}
