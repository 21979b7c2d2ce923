/*
 * Supplies the rows of a scrollable book-cover widget. The inner factory fills mData with rows
 * from CoverProvider that belong to the LastReadStackScrollableProvider component, newest
 * time_opened first. getViewAt then builds each row by blocking on a Glide cover load, falling
 * back to the book's default cover. getCount, getItemId and getViewAt all read the same mData,
 * which onDataSetChanged clears and refills. Each call to onGetViewFactory creates a new factory,
 * which loads its own data.
 */
package com.cyvevo.reader.appwidgets;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvevo.appwidgets.CoverProvider;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.reader.appwidgets.data.SimpleBookT;
import com.cyvevo.reader.appwidgets.data.SimpleBooks;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class LastReadScrollableWidgetService extends RemoteViewsService {
    private class LastReadRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * Rows in query order; a position passed in by the host indexes straight into this list.
         */
        private final SimpleBooks mData = new SimpleBooks();

        /**
         * Loading here means getCount already reports rows before the first onDataSetChanged.
         */
        LastReadRemoteViewsFactory() {
            fillData();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public long getItemId(int i) {
            // If the list shrank after the host read getCount, a stale position returns -1 instead
            // of throwing.
            if (mData.size() <= i)
                return -1;
            SimpleBookT book = mData.get(i);
            return book.bookId;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(getPackageName(), R.layout.appwidget_loading_item);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A stale position gets the placeholder row instead of failing.
            if (mData.size() <= position)
                return getLoadingView();

            SimpleBookT book = mData.get(position);
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.appw_coverimage_in_scrollable);
            try {
                // A one-element array lets the anonymous listener write the result, because
                // captured locals must be effectively final.
                final Bitmap[] bitmap = {null};
                // The request skips the memory cache but caches on disk. submit() loads off-thread
                // and returns a future that the code below waits on.
                FutureTarget<Bitmap> futureTarget = Glide.with(GlobalUtils.getApplication()).
                            asBitmap().
                            addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // On failure get() throws ExecutionException, so this default
                                    // cover is what survives to the null check below.
                                    bitmap[0] = book.getDefaultCover();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    bitmap[0] = resource;
                                    return false;
                                }
                            }).
                        load(book.coverPath).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        submit();

                // wait for the cover; a copy is kept so the loader's bitmap can be released
                try {
                    // Blocks this call until Glide finishes. The copy is immutable and independent
                    // of the pooled bitmap, so it outlives the clear() in finally.
                    Bitmap loaded = futureTarget.get();
                    if (loaded != null) {
                        bitmap[0] = loaded.copy(loaded.getConfig(), false);
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, and only after the copy, because clearing
                    // first could recycle the bitmap being copied.
                    Glide.with(GlobalUtils.getApplication()).clear(futureTarget);
                }

                // The default cover is also used if the load failed, or the result was null.
                if (bitmap[0] == null) {
                    bitmap[0] = book.getDefaultCover();
                }

                // If even the default cover is null, the row keeps the layout's own visibility
                // settings.
                if (bitmap[0] != null) {
                    rv.setViewVisibility(R.id.appw_book_cover_default_id, View.GONE); // hide default cover and click region
                    rv.setViewVisibility(R.id.click_default_item, View.GONE);
                    rv.setViewVisibility(R.id.appw_book_cover_id, View.VISIBLE);      // show cover and click region
                    rv.setViewVisibility(R.id.click_item, View.VISIBLE);
                    rv.setImageViewBitmap(R.id.appw_book_cover_id, bitmap[0]);        // load cover bitmap in view
                }

                // open book on click
                if (!TextUtils.isEmpty(book.filePath)) {
                    File file = new File(book.filePath);
                    // A missing book file sets no fill-in intent, so tapping that row has nothing
                    // to merge.
                    if (file.exists()) {
                        Intent clickIntent = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(Uri.fromFile(file));
                        rv.setOnClickFillInIntent(R.id.click_item, clickIntent);
                        // Both click regions get the same intent, so whichever cover is showing
                        // opens the book.
                        rv.setOnClickFillInIntent(R.id.click_default_item, clickIntent);
                    }
                }
            } catch (Exception e) {
                // Any failure still returns rv, possibly only partly filled, so the host never
                // gets an exception from this row.
                e.printStackTrace();
            }
            return rv;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from bookId, so the host can match rows across refreshes.
            return true;
        }

        @Override
        public void onCreate() { }

        @Override
        public void onDataSetChanged() {
            Log.d("@appw", "onDataSetChanged");
            // reload the data
            fillData();
        }

        @Override
        public void onDestroy() { }

        private void fillData() {
            // Clearing first stops rows from repeating across refreshes. If the query returns
            // null, the list stays empty and getCount is 0.
            mData.clear();

            ComponentName componentName = new ComponentName(getBaseContext(),
                    LastReadStackScrollableProvider.class);
            ContentResolver resolver = getContentResolver();
            // The query runs under this app's identity instead of the binder caller's. The
            // identity is restored in finally even if the query throws.
            long identityToken = Binder.clearCallingIdentity();
            try {
                try (Cursor cursor = resolver.query(CoverProvider.DATA_URI, null, "component_name = ?", new String[]{componentName.flattenToString()}, "time_opened DESC")) {
                    if (cursor != null) {
                        mData.load(cursor);
                    }
                }
            } finally {
                Binder.restoreCallingIdentity(identityToken);
            }
        }
    }

    @Override
    public void onCreate() {}

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new LastReadRemoteViewsFactory();
    }
}
