/*
 * Adapts a cached book list, read by position from the UI handler, to ListView or GridView as a
 * BaseAdapter and to RecyclerView through the inner RVAdapter wrapper, with layout and binding
 * handed to an IAdapterHelper. getView and onBindViewHolder reuse or create ViewHolders, keep the
 * holders list of live holders, and report the range of attached positions back to the UI handler.
 * Touches on every item view go through one shared GestureDetector, which turns taps, double taps
 * and long presses into calls to the registered item listeners. In multiple-choice mode a map of
 * checked flags drives the checkbox and overlay at each bind. setSize must be called before any
 * items show, since the count starts at zero.
 */
package com.cyvevo.bookstall.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.ContentContext;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class BaseLibraryAdapter extends BaseLibraryAndCollectionAdapter implements View.OnClickListener, View.OnLongClickListener, AbsListView.RecyclerListener {

    /**
     * Callback for a double tap on an item; it receives only the id from getItemId, not the
     * position.
     */
    public interface ItemDoubleClickListener {
        public boolean onItemDoubleClick(long bookId);
    }

    /**
     * Item count reported by getCount; it starts at 0, so nothing shows until setSize is called.
     */
    protected int mSize = 0;

    /**
     * Holders handed out by getView or onBindViewHolder; entries leave when their view goes to the
     * scrap heap or is discarded in getView, and findHolderFor searches only this list.
     */
    protected final LinkedList<ViewHolder> holders = new LinkedList<ViewHolder>();

    /**
     * Checked flags keyed by the long passed to setItemChecked (book ids from performItemClick,
     * matching the key read at bind); non-null only while the choice mode is not NONE.
     */
    private HashMap<Long, Boolean> mCheckStates;

    protected Context mContext;

    protected TypeViewContent mTypeViewContent;

    public final ContentContext mContentContext;

    protected LayoutInflater mInflater;

    private int firstVisibleAdapterPosition;

    private int lastVisibleAdapterPosition;

    private IAdapterHelper mAdapterHelper;

    protected AdapterView.OnItemClickListener mItemClickListener;
    protected AdapterView.OnItemLongClickListener mItemLongClickListener;
    protected ItemDoubleClickListener mItemDoubleClickListener;

    private RVAdapter rvAdapter;

    private int mChoiceMode;

    /**
     * One listener and one detector are shared by all item views; the touch listener set in
     * getView points the listener at the touched view before each event.
     */
    MyGesturesListener myGesturesListener;
    GestureDetector gestureDetector;

    public BaseLibraryAdapter(Activity context, TypeViewContent typeViewContent,
                              ContentContext contentContext) {
        mContext = context;
        mTypeViewContent = typeViewContent;
        mContentContext = contentContext;
        mInflater = context.getLayoutInflater();

        mChoiceMode = ListView.CHOICE_MODE_NONE;

        // Passing null installs the default ListAdapterHelper; callers may replace it later.
        setAdapterHelper(context, null);

        myGesturesListener = new MyGesturesListener();
        gestureDetector = new GestureDetector(mContext, myGesturesListener);
    }

    public void setClickListeners(AdapterView.OnItemClickListener itemClickListener,
                           AdapterView.OnItemLongClickListener itemLongClickListener,
                           ItemDoubleClickListener itemDoubleClickListener) {
        mItemClickListener = itemClickListener;
        mItemLongClickListener = itemLongClickListener;
        mItemDoubleClickListener = itemDoubleClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // Needs the ViewHolder tag that the helper put on the item view; the position comes
            // from the holder, so no parent AdapterView exists and null is passed instead.
            ViewHolder vHolder = (ViewHolder) v.getTag();
            int pos = vHolder.getBookPosition();
            long id = getItemId(pos);
            mItemClickListener.onItemClick(null, v, pos, id);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mItemLongClickListener != null) {
            ViewHolder vHolder = (ViewHolder) v.getTag();
            int pos = vHolder.getBookPosition();
            long id = getItemId(pos);
            return mItemLongClickListener.onItemLongClick(null, v, pos, id);
        }
        return false;
    }

    /**
     * Reached from the gesture listener's onDoubleTap; unlike onClick and onLongClick it is not a
     * View listener method.
     */
    public boolean onDoubleClick(View v) {
        if (mItemDoubleClickListener != null) {
            ViewHolder vHolder = (ViewHolder) v.getTag();
            int pos = vHolder.getBookPosition();
            long id = getItemId(pos);
            return mItemDoubleClickListener.onItemDoubleClick(id);
        }
        return false;
    }

    /**
     * Turns gestures on the last touched item into onClick, onLongClick and onDoubleClick, and
     * briefly raises the item's card elevation on each press.
     */
    private class MyGesturesListener extends GestureDetector.SimpleOnGestureListener {

        private View view;

        public void setView(View view) {
            this.view = view;
        }

        /**
         * Set by onDoubleTap so the onDown that GestureDetector delivers for the same second press
         * skips the elevation effect.
         */
        private boolean lastDoubleTap = false;

        @Override
        public boolean onDown(MotionEvent e) {
            if (lastDoubleTap) {
                lastDoubleTap = false;
                return true;
            }
            // View elevation exists only from Lollipop on, so older versions skip the press
            // effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View card;
                int index;
                // A CardView root has its elevation multiplied by 2, otherwise the inner R.id.card
                // view's by 4; e.g. 2dp becomes 4dp or 8dp for 150 ms.
                if (view instanceof CardView) {
                    card = view;
                    index = 2;
                } else {
                    card = view.findViewById(R.id.card);
                    index = 4;
                }
                // Views with no card still return true so the detector keeps tracking the gesture.
                if (null == card) {
                    return true;
                }
                float elevation = card.getElevation();
                card.setElevation(elevation * index);

                final View card2 = card;

                // The elevation captured before the change is restored 150 ms later on the current
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        card2.setElevation(elevation);
                    }
                }, 150);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastDoubleTap = true;
            onDoubleClick(view);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        /**
         * Fired only after the double-tap timeout passes with no second tap, so a double tap never
         * also fires onClick.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick(view);
            super.onLongPress(e);
        }


    }

    /**
     * Returns the same wrapper on each call so notifyDataSetChanged reaches the instance the
     * RecyclerView holds.
     */
    public RVAdapter asRecyclerViewAdapter() {
        if (rvAdapter == null)
            rvAdapter = new RVAdapter();
        return rvAdapter;
    }

    /**
     * Forwards ids, counts, creation and binding to the outer adapter, so both list kinds share
     * one holder list and one binding path.
     */
    public class RVAdapter extends RecyclerView.Adapter<ViewHolder> {

        RVAdapter() {
            // Stable ids come from getItemId, which asks the UI handler for the book id at each
            // position.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return BaseLibraryAdapter.this.getItemId(position);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // A recycled holder is treated like ListView scrap: released and dropped from the
            // holders list.
            BaseLibraryAdapter.this.onMovedToScrapHeap(holder.itemView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Position -1 makes getView create a view without binding it; RecyclerView binds it
            // afterwards through onBindViewHolder.
            View v = BaseLibraryAdapter.this.getView(-1, null, parent);
            return (ViewHolder) v.getTag();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            BaseLibraryAdapter.this.onBindViewHolder(holder, pos);
        }

        @Override
        public int getItemCount() {
            return BaseLibraryAdapter.this.getCount();
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            // Returning true lets RecyclerView reuse a holder even while it still has transient
            // state such as a running animation.
            return true;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // RecyclerView has no separate invalidated signal, so both notifications map to
        // notifyDataSetChanged on the wrapper.
        if (rvAdapter != null)
            rvAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        if (rvAdapter != null)
            rvAdapter.notifyDataSetChanged();
    }

    public boolean hasStableIds() {
        return true;
    }

    public void setAdapterHelper(Context context, IAdapterHelper adapterHelper) {
        if (adapterHelper == null)
            mAdapterHelper = new ListAdapterHelper(context, null, null);
        else
            mAdapterHelper = adapterHelper;
    }

    public IAdapterHelper getAdapterHelper() {
        return mAdapterHelper;
    }

    /**
     * One view type; changes of TypeViewContent are handled in getView by discarding holders built
     * for another type.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Each live holder is emptied and the data set re-notified; getView then sees the holders'
     * typeViewContent differs and creates new views. A call with the current type does nothing.
     */
    public void onTypeViewContentChange(TypeViewContent toType) {
        if (toType == mTypeViewContent)
            return;
        mTypeViewContent = toType;
        for (ViewHolder vHolder : holders)
            vHolder.setVisibleForBook(null, -1);
        notifyDataSetChanged();
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        final Object tag = view.getTag();
        if (tag instanceof ViewHolder) {
            ViewHolder vHolder = (ViewHolder) tag;
            vHolder.onMovedToScrapHeap();
            // Removing it keeps findHolderFor from returning a holder whose view may be reused for
            // another book.
            holders.remove(vHolder);
        }
    }

    @Override
    public ViewHolder findHolderFor(BookT book) {
        for (ViewHolder h : holders)
            if (h.getBook() == book)
                return h;
        return null;
    }

    public ViewHolder findHolderFor(long bookId) {
        // Holders with no book are skipped.
        for (ViewHolder h : holders)
            if (h.getBook() != null && h.getBook().getId() == bookId)
                return h;
        return null;
    }

    public int getFirstVisiblePosition() {
        return firstVisibleAdapterPosition;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Looked up only to decide whether convertView can be kept.
        BookT b = LibraryContext.getUiHandler().getBookFromCache(mContentContext, position);

        ViewHolder vHolder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            vHolder = (ViewHolder) convertView.getTag();
            // A recycled view is kept only if its holder is empty or already shows this same book,
            // and it was built for the current TypeViewContent; e.g. a view holding book A offered
            // for book B's position is released and a new view is made.
            if (vHolder.getBook() != null && vHolder.getBook() != b
                    || vHolder.typeViewContent != mTypeViewContent) {
                vHolder.setVisibleForBook(null, -1);
                vHolder.onMovedToScrapHeap();
                holders.remove(vHolder);
                vHolder = null;
            }
        }

        if (vHolder == null) {
            vHolder = mAdapterHelper.newViewAndHolder(mInflater, parent);
            holders.add(vHolder);
        }

        // Negative positions, such as -1 from RVAdapter.onCreateViewHolder, create the view
        // without binding.
        if (position >= 0)
            onBindViewHolder(vHolder, position);

        // Replaced on every call; the detector's result is returned, and a true result keeps the
        // event from the view's own touch handling.
        vHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                myGesturesListener.setView(view);
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        return vHolder.itemView;
    }

    /**
     * Binds one holder to a position: reports the visible window, attaches the book, lets the
     * helper fill the view, then applies the multi-choice look.
     */
    void onBindViewHolder(ViewHolder vHolder, int position) {
        // The range starts at the bound position and widens to every attached holder with a
        // position; e.g. attached holders at 10 to 14 while binding 9 give min 9, max 14 and
        // setVisiblePositions(9, 15, ...), the upper bound passed as max + 1.
        int min = position, max = position;
        for (ViewHolder h : holders) {
            int p = h.getBookPosition();
            if (p >= 0 && h.itemView.getParent() != null) {
                min = Math.min(min, p);
                max = Math.max(max, p);
            }
        }

        LibraryContext.getUiHandler().setVisiblePositions(min, max + 1, mContentContext, this);

        BookT b = LibraryContext.getUiHandler().getBookFromCache(
                mContentContext, position);
        vHolder.setVisibleForBook(b, position);
        // RecyclerView can bind a holder that was removed from the list on recycle, so it is added
        // back here.
        if (!holders.contains(vHolder))
            holders.add(vHolder);

        // Bind the book
        final View view = vHolder.itemView;

        // The helper reads the book from the view's tag holder, so setVisibleForBook must run
        // first.
        mAdapterHelper.bindBook(view);

        // update multi-choice
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            mAdapterHelper.enableMultiChoice(view, true);
            // An empty holder looks up key -1, so it shows unchecked unless -1 itself was checked.
            Boolean checkState = mCheckStates.get(b == null ? -1L : b.getId());
            boolean isChecked = checkState != null ? checkState.booleanValue() : false;
            mAdapterHelper.setMultiChoice(view, isChecked);
            View cardContent = view.findViewById(R.id.cardContent);
            if (null != cardContent)
                cardContent.setBackgroundColor(isChecked ? mAdapterHelper.getMultiChoicePressedColor() : 0);
            View checkedOverlayView = view.findViewById(R.id.checkedOverlayView);
            if (null != checkedOverlayView)
                checkedOverlayView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        } else {
            mAdapterHelper.enableMultiChoice(view, false);
            View cardContent = view.findViewById(R.id.cardContent);
            if (null != cardContent)
                cardContent.setBackgroundColor(0);
            View checkedOverlayView = view.findViewById(R.id.checkedOverlayView);
            if (null != checkedOverlayView)
                checkedOverlayView.setVisibility(View.INVISIBLE);
        }

        firstVisibleAdapterPosition = min;
        lastVisibleAdapterPosition = max;
    }

    public int getCount() {
        return mSize;
    }

    public Object getItem(int pos) {
        return LibraryContext.getUiHandler().getBookFromCache(mContentContext, pos);
    }

    public long getItemId(int pos) {
        return LibraryContext.getUiHandler().getBookIdForPosition(mContentContext, pos);
    }

    public void setSize(int s) {
        // Negative sizes clamp to 0; observers are notified even when the size is unchanged.
        mSize = s < 0 ? 0 : s;
        notifyDataSetChanged();
    }

    /**
     * Set the choice mode with which the adapter is to be used.
     *
     * @param choiceMode One of {@link ListView#CHOICE_MODE_NONE},
     *                   {@link ListView#CHOICE_MODE_SINGLE}, or
     *                   {@link ListView#CHOICE_MODE_MULTIPLE}
     */
    public void setChoiceMode(int choiceMode) {
        // Switching between SINGLE and MULTIPLE keeps existing checks; switching to NONE drops
        // them, so a later choice mode starts empty.
        if (mChoiceMode != choiceMode) {
            mChoiceMode = choiceMode;
            if (mChoiceMode != ListView.CHOICE_MODE_NONE) {
                if (mCheckStates == null) {
                    mCheckStates = new HashMap<Long, Boolean>();
                }
            } else {
                mCheckStates = null;
            }
        }
        // Notified even when the mode is unchanged, so bound views refresh.
        notifyDataSetChanged();
    }

    /**
     * The first argument is the map key; performItemClick passes a book id, matching the key read
     * during binding.
     */
    public void setItemChecked(long position, boolean isChecked) {
        if (mChoiceMode != ListView.CHOICE_MODE_MULTIPLE)
            return;

        final boolean oldValue;
        final Boolean oldStateObj = mCheckStates
                .get(position);
        if (oldStateObj != null) {
            oldValue = ((Boolean) oldStateObj).booleanValue();
        } else {
            oldValue = false;
        }

        // Unchecking stores false instead of removing the key, so counts must test values, not map
        // size.
        mCheckStates.put(position, Boolean.valueOf(isChecked));

        // Only a real change triggers a rebind; checking an already checked item changes nothing.
        if (oldValue != isChecked) {
            notifyDataSetChanged();
        }
    }

    public int getCheckedItemCount() {
        if (mCheckStates == null)
            return 0;
        int res = 0;
        // Counts only true entries; e.g. {5: true, 7: false, 9: true} gives 2.
        for (Boolean ch : mCheckStates.values())
            if (ch.booleanValue())
                res++;
        return res;
    }

    /**
     * A new set on each call; empty when no choice mode holds states.
     */
    public Set<Long> getCheckedItemSet() {
        Set<Long> res = new HashSet<Long>();
        if (mCheckStates != null)
            for (Long bId : mCheckStates.keySet())
                if (mCheckStates.get(bId).booleanValue())
                    res.add(bId);
        return res;
    }

    /**
     * In multiple mode a click toggles the check for id (a missing entry counts as unchecked) and
     * reports the click as consumed; otherwise false lets the caller treat it as a normal click.
     */
    public boolean performItemClick(int pos, long id) {
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            Boolean checked = mCheckStates.get(id);
            setItemChecked(id, checked == null || checked.booleanValue() == false);
            return true;
        }

        return false;
    }

    public void setOrientation(int newOrientation) {
        mAdapterHelper.setOrientation(newOrientation);
    }
}
