/*
 * Supplies the "BookThumbnails" data-binding adapter that fills a book card on the device home
 * shelf. It first builds a generated default cover from the book's authors, title and fast hash.
 * It then asks GlideUtils for a thumbnail request and loads it into the card's icon view, using
 * that cover as the error drawable. On success it hides the fallback title and widens the card; on
 * failure it can tint the icon background from the generated cover.
 */
package com.cyvevo.bookshelf.ui.home.device;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvevo.books.BookUtils;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.glide.GlideUtils;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.audio.AudioViewModel;
import com.pelrira.core.common.configs.Configs;

import org.koin.java.KoinJavaComponent;

public abstract class BindingUtilsDevice {

    @SuppressWarnings("unchecked")
    @BindingAdapter(value = {"BookThumbnails"})
    public static void getThumbnail(CardView view, BookAndModel bookWithModel) {
        // The touch listener is attached before the null check, so cards without a book still get
        // it.
        bookWithModel.setTouchListener(view, view);
        if (bookWithModel.book == null)
            return;
        final ImageView imageView = view.findViewById(android.R.id.icon);
        final TextView title = view.findViewById(R.id.tv_fallback_title);
        final Configs configs = KoinJavaComponent.get(Configs.class);
        // The book counts as audio if it is shown through an AudioViewModel or if its OPDS entry's
        // book type is "audio".
        boolean isAudio = ((bookWithModel.model instanceof AudioViewModel) ||
                ((bookWithModel.book.fd_opds != null) && "audio".equals(bookWithModel.book.fd_opds.getEntryBooktype())));

        // A transparent, flat card leaves only the image or fallback visible.
        view.setCardBackgroundColor(0);
        view.setCardElevation(0);

        // With no database record or no stored hash, an empty string is passed to the cover
        // generator.
        String fastHash = (bookWithModel.book.db_book != null && bookWithModel.book.db_book.getFastHash() != null) ? bookWithModel.book.db_book.getFastHash() : "";

        final Bitmap cover = BookUtils.setDefaultCover(bookWithModel.book.getAuthors(), bookWithModel.book.getTitle().toString(), fastHash, isAudio);
        // A thumbnail size of zero or less falls back to Glide's SIZE_ORIGINAL, which loads at the
        // source's own size.
        final int width = (bookWithModel.thumb_width > 0) ? bookWithModel.thumb_width : Target.SIZE_ORIGINAL;
        final int height = (bookWithModel.thumb_height > 0) ? bookWithModel.thumb_height : Target.SIZE_ORIGINAL;
        BitmapDrawable fallbackDrawable = new BitmapDrawable(imageView.getResources(), cover);

        RequestBuilder<Bitmap> requestBuilder = GlideUtils.makeThumbnailRequest(bookWithModel.book);
        // With no request, no load is started and the image view keeps whatever it already shows.
        if (requestBuilder != null) {
            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // The width check guards getPixel(0, 0); the background takes the colour of
                    // the cover's top-left pixel when the cover-frame setting is on.
                    if (configs.legacy.getBookCoverFrame() && cover.getWidth() > 0)
                        imageView.setBackground(new ColorDrawable(cover.getPixel(0, 0)));
                    // Returning false lets Glide go on to show the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (title != null)
                        title.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // The card is made 10% wider than the thumbnail, e.g. a width of 200 gives
                    // 220.
                    lp.width = (int) (width * 1.1F);
                    view.setLayoutParams(lp);
                    return false;
                }
            }) .error(fallbackDrawable).override(width, height).fitCenter().into(imageView);
        }



    }

}
