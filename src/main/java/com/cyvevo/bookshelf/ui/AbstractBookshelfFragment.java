/*
 * Base fragment for bookshelf screens that holds the current thumbnail size and the shared
 * adapter, plus a scroll listener that drives Glide's ListPreloader. onThumbnailSizeChanged turns
 * a size step into pixels through calcThumbnailWidth, derives the height, refreshes the adapter
 * and resizes the first-launch image. doSetCollections opens a dialog for the book ids carried by
 * an Event. MyRecyclerViewPreloader turns RecyclerView scroll callbacks into ListPreloader calls
 * and forwards them only when the visible range or the item count changes.
 */
package com.cyvevo.bookshelf.ui;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.glide.GlideUtils;
import com.cyvevo.bookshelf.ui.audio.AudioFragment;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.bookshelf.ui.util.SetCollectionsDialog;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.lanlelin.ui.theme.android.ProxyResources;

public abstract class AbstractBookshelfFragment extends Fragment { 
    /**
     * Defaults in pixels until onThumbnailSizeChanged recomputes them.
     */
    public int THUMBNAIL_WIDTH = 200;
    public int THUMBNAIL_HEIGHT = 300;

    /**
     * Calculate a nominal thumbnail width for a given size
     *
     * @param size   size of a thumbnail 0-20
     * @return    nominal thumbnail width
     */
    protected int calcThumbnailWidth(int size) {
        Resources r = getResources();
        float basenominalWidth;
        // Theme-proxied resources supply the base width from a theme attribute; otherwise it is
        // 48dp converted to pixels.
        if (r instanceof ProxyResources) {
            basenominalWidth = ((ProxyResources) r).stringToDimension("?szIs");
        } else {
            basenominalWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, r.getDisplayMetrics());
        }
        int cnt;

        // Sizes are clamped to 0..20 so the growth factor stays between 1 and about 6.73.
        if (size < 0) {
            cnt = 0;
        } else if (size > 20) {
            cnt = 20;
        } else {
            cnt = size;
        }
        // The base is truncated before scaling and the product truncated again; with a 48px base
        // and size 5, 48 * 1.1^5 = 77.3 gives 77.
        return (int) (((int) basenominalWidth) * Math.pow(1.1, cnt));
    }

    public void onThumbnailSizeChanged(Integer size) {
        // A null size falls back to step 5.
        THUMBNAIL_WIDTH = calcThumbnailWidth(size != null ? size : 5);
        // Integer division keeps a 2:3 ratio: width 77 gives 231 / 2 = 115.
        THUMBNAIL_HEIGHT = 3 * THUMBNAIL_WIDTH / 2;
        if (this instanceof AudioFragment) {
            // Audio screens use square thumbnails, taking the larger height for both sides.
            THUMBNAIL_WIDTH = THUMBNAIL_HEIGHT;
        }
        // Rebinding lets visible items pick up the new dimensions.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        View savedView = getView();
        if (savedView != null) {
            View v = savedView.findViewById(R.id.first_launch_image);
            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // The first-launch image is made twice as wide as a thumbnail is tall.
                lp.width = THUMBNAIL_HEIGHT*2;
                lp.height = THUMBNAIL_HEIGHT;
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * Set by subclasses; null until then, which onThumbnailSizeChanged allows for.
     */
    protected AbstractBookshelfAdapter adapter;

    protected final void doSetCollections(Event event) {
        // The cast is unchecked, so the event must carry a Set<Long> of book ids.
        Set<Long> books = (Set<Long>)  event.getContentIfNotHandled();
        DialogFragment dialog = SetCollectionsDialog.newInstance(books);
        // When the dialog factory returns null nothing is shown.
        if (dialog != null) {
            dialog.show(requireFragmentManager(), "books_to_add_or_remove");
        }
    }


    public static class MyRecyclerViewPreloader extends RecyclerView.OnScrollListener implements ListPreloader.PreloadModelProvider<Book>, ListPreloader.PreloadSizeProvider<Book> {

        /**
         * These start at -1; a visible count is an absolute value and never -1, so the first
         * onScrolled always forwards.
         */
        private int lastFirstVisible = -1;
        private int lastVisibleCount = -1;
        private int lastItemCount = -1;
        protected AbstractBookshelfAdapter adapter;
        protected ListPreloader<Book> listPreloader;

        public MyRecyclerViewPreloader(AbstractBookshelfAdapter adapter, int maxPreload) {
            this.adapter = adapter;
            // This object supplies both the preload models and their sizes; Glide is bound to the
            // application rather than the fragment.
            this.listPreloader = new ListPreloader<>(Glide.with(GlobalUtils.getApplication()), this, this, maxPreload);
        }

        @NonNull
        public int[] getPreloadSize(@NonNull Book item, int adapterPosition, int perItemPosition) {
            // These sizes match the override in getPreloadRequestBuilder, so preloaded and real
            // requests ask for the same dimensions.
            return new int[]{Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL};
        }

        @NonNull
        public List<Book> getPreloadItems(int position) {
            // Each adapter position maps to exactly one book.
            return Collections.singletonList(adapter.getBookItem(position));
        }

        @Nullable
        public RequestBuilder getPreloadRequestBuilder(@NonNull Book item) {
            Log.d("Glide", "preload item: " + item.getTitle().toString());
            RequestBuilder rb = GlideUtils.makeThumbnailRequest(item);
            // A book without a thumbnail request is simply skipped by the preloader.
            if (rb == null)
                return null;

            rb.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            return rb;
        }

        public void onScrollStateChanged(RecyclerView view, int state) {
            int iState;
            // The three known RecyclerView states pass through unchanged; any other value becomes
            // -1.
            switch (state) {
                default: iState = -1; break;
                case RecyclerView.SCROLL_STATE_IDLE: iState = RecyclerView.SCROLL_STATE_IDLE; break;
                case RecyclerView.SCROLL_STATE_SETTLING: iState = RecyclerView.SCROLL_STATE_SETTLING; break;
                case RecyclerView.SCROLL_STATE_DRAGGING: iState = RecyclerView.SCROLL_STATE_DRAGGING; break;
            }

            // ListPreloader takes an AbsListView, which a RecyclerView is not, so null is passed.
            listPreloader.onScrollStateChanged(null, iState);
        }

        public void onScrolled(RecyclerView view, int dx, int dy) {
            int firstVisible;
            int lastVisible;

            // GridLayoutManager extends LinearLayoutManager and is handled here too.
            if (view.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) view.getLayoutManager();
                firstVisible = llm.findFirstVisibleItemPosition();
                lastVisible = llm.findLastVisibleItemPosition();
            } else if (view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Each staggered span reports its own positions, so the smallest first and largest
                // last are taken across spans.
                StaggeredGridLayoutManager llm = (StaggeredGridLayoutManager) view.getLayoutManager();
                firstVisible = Integer.MAX_VALUE;
                lastVisible = Integer.MIN_VALUE;
                for (int pos : llm.findFirstVisibleItemPositions(null)) {
                    firstVisible = Math.min(firstVisible, pos);
                }
                for (int pos : llm.findLastVisibleItemPositions(null)) {
                    lastVisible = Math.max(lastVisible, pos);
                }
            } else {
                firstVisible = Integer.MAX_VALUE;
                lastVisible = Integer.MIN_VALUE;
            }
            // Example: first 4 and last 10 give a count of 6, one less than the seven items shown.
            int visibleCount = Math.abs(firstVisible - lastVisible);
            int itemCount = adapter.getItemCount();
            // Skipping unchanged states keeps small pixel scrolls from re-triggering the
            // preloader.
            if (firstVisible != lastFirstVisible || visibleCount != lastVisibleCount || itemCount != lastItemCount) {
                listPreloader.onScroll(null, firstVisible, visibleCount, itemCount);
                lastFirstVisible = firstVisible;
                lastVisibleCount = visibleCount;
                lastItemCount = itemCount;
            }
        }
    }
}
