/*
 * Lays out adapter items in columns of equal width. Each new item goes under the column whose
 * bottom edge is nearest the top, and that choice is recorded per position so an item scrolled
 * back into view returns to the same column. Only items that overlap the viewport are attached as
 * children. Items scrolled past are counted in per-column top and bottom offsets, with heights
 * taken from measurement or, for adapters with stable ids, from a cached height-to-width ratio.
 * Every scrollTo requests a layout, and onLayout detaches views that left the viewport, fills the
 * side being scrolled toward and places children in content coordinates. A gesture detector turns
 * drags and flings into scrolling and taps into item callbacks, and a scroller animates flings and
 * the spring back from overscroll.
 */
package com.cyvevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.cyvevo.books.R;

import java.util.LinkedList;

/**
 * Attached item views are children 0 to (mLastItemPosition - mFirstItemPosition - 1) in adapter
 * order, and an optional footer sits after them as the last child. The touch, layout and hit-test
 * code all rely on this order.
 */
public class FlowGridView extends AdapterView<ListAdapter> {

    /**
     * Callback that reports, for a position, the part of an item's size that does not scale with
     * column width. It writes into the Point it is given, and that Point is reused between calls.
     */
    public static interface ConstPartOfViewSize {
        void getConstPartOfViewSize(int position, Point size);
    }

    /**
     * Ways determineColumns hands out width left over after the requested columns and spacing are
     * placed.
     */
    public static final int NO_STRETCH = 0;
    public static final int STRETCH_SPACING = 1;
    public static final int STRETCH_COLUMN_WIDTH = 2;
    public static final int STRETCH_SPACING_UNIFORM = 3;

    /**
     * Value of the column count meaning the count is derived from the available width and the
     * requested column width.
     */
    public static final int AUTO_FIT = -1;

    private static final boolean debug_views = false;
    private static final boolean debug_scroll = false; 
    
    private static final String TAG = "FlowGridView";
    
    DataSetObserver mDataSetObserver;
    ScrollerCompat mScroller;
    GestureDetector mGD;
    
    private ListAdapter mAdapter;
    /**
     * Adapter count as of the last data change. Filling and scrollTo(int) stop at this value, not
     * at a live adapter count.
     */
    int mItemCount;

    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    private int mRequestedHorizontalSpacing;
    private int mRequestedColumnWidth;
    private int mStretchMode;
    private boolean mOptimazeForLongList;

    private int mNumColumns;
    private int mColumnWidth;
    /**
     * Default non-scaling width and height subtracted before an aspect ratio is taken or applied.
     * They are used when no ConstPartOfViewSize delegate is set.
     */
    private int notScalablePartOfViewWidth;
    private int notScalablePartOfViewHeight;
    private View mFooterView;

    /**
     * Positions before mFirstItemPosition lie above the attached window; positions from
     * mLastItemPosition on lie below it. When the window holds no views, skipped items move both
     * ends forward or back together.
     */
    private int mFirstItemPosition;
    private int mLastItemPosition;
    private int mRequestedPosition;
    /**
     * False until onLayout has run a full layout with an adapter. removeAllViews clears it, which
     * makes the next onLayout rebuild the columns from scratch.
     */
    private boolean initDone;

    /**
     * Largest allowed scroll offset. Integer.MAX_VALUE means it is still unknown; calcMaxScrollY
     * sets it only once the last adapter item has been placed.
     */
    private int  mMaxScrollY = Integer.MAX_VALUE;

    /**
     * Scroll offset at which children were last laid out. onLayout compares it with getScrollY()
     * to choose a fill direction, and removeAllViews sets it to -1 so any offset counts as
     * changed.
     */
    private int mLayoutedScrollY;

    
    /**
     * Detached views waiting to be handed back to the adapter as convertView. Views go in at the
     * end and come out from the front.
     */
    private final LinkedList<View> mCachedViews;
    /**
     * Views still attached as children but taken out of their columns by itemIsChanged, keyed by
     * position. getView takes them back before it asks the adapter for a new view.
     */
    private SparseArray<View> mCachedReadyViews;
    /**
     * Item id mapped to (height - fixed height) / (width - fixed width). It exists only when
     * long-list optimisation is on and the adapter has stable ids, and it is null otherwise.
     */
    private LongSparseArray<Float> mAspectRations;
    private ConstPartOfViewSize mConstPartOfSize;

    /**
     * Column index chosen for each position; only the first mIdxsToBeginLen entries are valid.
     * Filling upward and scrollTo(int) read from it, so every position before the window must
     * already have an entry.
     */
    private int[] mIdxsToBegin;
    private int mIdxsToBeginLen;
    
    /**
     * Scratch running bottom per column for positionChilds, reallocated whenever the column count
     * changes.
     */
    private int[] mTmpColumnsH;
    private Point mTmpSize;

    private Column[] mColumns;

    {
        // Instance initializers run after the superclass constructor returns, so the scrollbar
        // setting from XML is already applied. ViewGroups skip drawing by default, and this call
        // makes them draw so the scrollbar can be painted.
        if (isVerticalScrollBarEnabled()) {
            setWillNotDraw(false);
        }
    }

    public FlowGridView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.FlowGridViewStyle);
    }

    public FlowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCachedViews = new LinkedList<View>();
        // Starts small; findHighestEnd doubles it as more positions get a column.
        mIdxsToBegin = new int[16];
        
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FlowGridView, defStyle,
                R.style.FlowGridView);
        try {
            mNumColumns = a.getInt(R.styleable.FlowGridView__numColumns, AUTO_FIT);
            // These setters call removeAllViews, which does nothing here because initDone is still
            // false.
            setVerticalSpacing(a.getDimensionPixelOffset(
                    R.styleable.FlowGridView__verticalSpacing, 0));
            setHorizontalSpacing(a.getDimensionPixelOffset(
                    R.styleable.FlowGridView__horizontalSpacing, 0));
            mOptimazeForLongList = a.getBoolean(
                    R.styleable.FlowGridView__optimazeForLongList,
                    true);
            notScalablePartOfViewWidth = a.getDimensionPixelOffset(R.styleable.FlowGridView__notScalablePartOfViewWidth, 0);
            notScalablePartOfViewHeight = a.getDimensionPixelOffset(R.styleable.FlowGridView__notScalablePartOfViewHeight, 0);
            mStretchMode = a.getInt(R.styleable.FlowGridView__stretchMode,
                    STRETCH_COLUMN_WIDTH);
            mColumnWidth = a.getDimensionPixelOffset(
                    R.styleable.FlowGridView__columnWidth, -1);
            mRequestedColumnWidth = mColumnWidth;
        } finally {
            a.recycle();
        }
        // Shared Point that getConstSize hands out. It holds the XML defaults until a delegate
        // writes other values into it.
        mTmpSize = new Point(notScalablePartOfViewWidth, notScalablePartOfViewHeight);
        mScroller = ScrollerCompat.create(context);
        mGD = new TileGestureDetector(context, new TileGestureListener());
    }

    @Override
    protected FlowGridView.LayoutParams generateDefaultLayoutParams() {
        return new FlowGridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FlowGridView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowGridView.LayoutParams(p);
    }

    @Override
    public FlowGridView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowGridView.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowGridView.LayoutParams;
    }

    @Override
    public void computeScroll() {
        // Advances a running fling or spring-back. The overridden scrollTo then requests a layout,
        // so views are filled as the animation moves.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
        }
    }

    /**
     * Until the end is known, the range is estimated by scaling the laid-out distance by the ratio
     * of total to reached items. For example, mLayoutedScrollY 1000, height 800, 30 items reached
     * out of 100: 1800 * 100 / 30 = 6000.
     */
    @Override
    protected int computeVerticalScrollRange() {
        int return_;
        if (mMaxScrollY != Integer.MAX_VALUE) {
            return_ = getHeight() + mMaxScrollY;
        } else if (mLastItemPosition != 0) {
            return_ = (mLayoutedScrollY + getHeight()) * mItemCount / mLastItemPosition;
        } else
            return_ = 0;
        return return_;
    }

    /**
     * Shrinks the thumb while the view is overscrolled past the end. For example, height 800 and
     * scroll 50 past mMaxScrollY gives an extent of 750.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        int return_ = getHeight();
        int diff = getScrollY() - mMaxScrollY;
        if (diff > 0) {
            return_ -= diff;
        }
        return return_;
    }

    /**
     * Every scroll change, including those made by scrollBy and the scroller, reaches onLayout
     * through this request.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstItemPosition;
    }

    /**
     * The window end is exclusive, so the last attached position is one less. With no attached
     * items this is one before the first position.
     */
    @Override
    public int getLastVisiblePosition() {
        return mLastItemPosition - 1;
    }

    /**
     * removeAllViews has to come before scrollTo(0, 0). Once initDone is false, the layout
     * requested by scrolling goes down the full rebuild path.
     */
    public void reset() {
        removeAllViews();
        scrollTo(0, 0);
        mRequestedPosition = 0;
    }

    /**
     * Relays out from a changed item onward while keeping attached views that can be reused.
     * Without the ratio cache, or when the item's ratio is missing, the method does less or
     * nothing, as the branches below show.
     */
    public void itemIsChanged(int position) {
        // Column choices from position onward may change with the new height, so the recorded
        // prefix is cut back to end before it, but never before the window, since items above it
        // are only reached again through their recorded columns.
        mIdxsToBeginLen = Math.min(Math.max(position, mFirstItemPosition), mIdxsToBeginLen);
        LongSparseArray<Float> ar = mAspectRations;
        // Without the ratio cache the whole grid is rebuilt on the next layout.
        if (ar == null) {
            removeAllViews();
            requestLayout();
        } else {
            mMaxScrollY = Integer.MAX_VALUE;

            // The stale ratio is dropped so fillListDown measures the item again and records a
            // fresh ratio.
            long id = mAdapter.getItemId(position);
            int idx = ar.indexOfKey(id);
            if (idx >= 0) {
                ar.removeAt(idx);
                // Views are shuffled only when the changed item is at or before the window's end
                // and a full layout has already run.
                if (position < mLastItemPosition && initDone) {
                    if (mCachedReadyViews == null) {
                        mCachedReadyViews = new SparseArray<View>();
                    }
                    SparseArray<View> cache = mCachedReadyViews;

                    int firstPos = mFirstItemPosition;
                    int lastPos = mLastItemPosition;
                    if (position < mLastItemPosition) {
                        // Walks from the last attached item back to just after the changed one.
                        // Each of those views leaves its column but stays attached, parked in
                        // mCachedReadyViews under its position.
                        while (lastPos != firstPos) {
                            if (position < --lastPos) {
                                View child = getChildAt(lastPos - firstPos);
                                FlowGridView.LayoutParams lp = (FlowGridView.LayoutParams)child.getLayoutParams();
                                lp.column.popBackReady(child, lp);
                            } else {
                                break;
                            }
                        }
                        // The changed item's own view is detached and recycled, because its
                        // content and height are stale.
                        if (position >= firstPos) {
                            View child = getChildAt(position - firstPos);
                            FlowGridView.LayoutParams lp = (FlowGridView.LayoutParams)child.getLayoutParams();
                            lp.column.popBack(child, lp);
                        }
                    }

                    // Refilling from the changed position takes columns afresh, since the recorded
                    // prefix was cut. Parked views come back through getView without another
                    // adapter call.
                    fillListDown();
                    positionChilds();

                    // Parked views not used by the refill, for example ones now pushed below the
                    // viewport, are detached and recycled. Their flag is set so a later reuse adds
                    // them back.
                    int num = cache.size();
                    if (num > 0) {
                        for (int i = 0; i < num; i++) {
                            View child = cache.valueAt(i);
                            ((FlowGridView.LayoutParams) child.getLayoutParams()).needAddToParent = true;
                            mCachedViews.addLast(child);
                            removeViewInLayout(child);
                        }
                        cache.clear();
                    }

                }
            }
        }
    }

    /**
     * The observer is created once and moved from adapter to adapter. Calling onChanged at the end
     * resets the view and picks up the new item count even when the adapter is null.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        if (mDataSetObserver == null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    removeAllViews();
                    if (mAdapter != null)
                        mItemCount = mAdapter.getCount();
                    mScroller.abortAnimation();
                }

                @Override
                public void onInvalidated() {
                    setAdapter(null);
                    invalidate();
                }
            };
        }
        mAdapter = adapter;
        if (adapter != null) {
            // Ratios are keyed by item id, so they are only worth keeping when ids are stable.
            if (mOptimazeForLongList && adapter.hasStableIds()) {
                if (mAspectRations == null)
                    mAspectRations = new LongSparseArray<Float>();
            } else {
                mAspectRations = null;
            }
            adapter.registerDataSetObserver(mDataSetObserver);
        } else {
            mItemCount = 0;
        }
        mDataSetObserver.onChanged();
    }

    public void setConstPartOfViewSizeDelegate(ConstPartOfViewSize delegate) {
        mConstPartOfSize = delegate;
    }

    private boolean determineColumns() {
        int availableSpace = getWidth() - getPaddingLeft() - getPaddingRight();
        return determineColumns(availableSpace);
    }

    /**
     * Returns true when the requested columns and spacing did not fit. For example, 1000 px
     * available, column width 300 and spacing 20 give (1000 + 20) / (300 + 20) = 3 columns.
     */
    private boolean determineColumns(int availableSpace) {
        int requestedHorizontalSpacing = mRequestedHorizontalSpacing;
        int numColumns = mNumColumns;
        int stretchMode = mStretchMode;
        int requestedColumnWidth = mRequestedColumnWidth;
        boolean didNotInitiallyFit = false;

        if (numColumns == AUTO_FIT) {
            //Auto detect the number of columns, based on column width and available width
            if (requestedColumnWidth > 0) {
                // We are getting the number of columns from the requested column width.
                // Use the available width to decide how many columns we can fit on one line.
                numColumns = (availableSpace + requestedHorizontalSpacing)
                        / (requestedColumnWidth + requestedHorizontalSpacing);
            } else {
                // We don't know the number of columns nor the column width
                // We'll arbitrarily decide on a default number of columns
                numColumns = 2;
            }
        }
        
        // Guards against a column width wider than the space, which makes the division above give
        // 0.
        if (numColumns <= 0)
            numColumns = 1;
        

        // Now that we know what a good numColumns value is, use that to measure the columnWidth!

        // Remember, we have numColumns columns on a single line, with each column sized columnWidth, 
        // and we have requestedHorizontalSpacing pixels between each column.

        // So we can say: 
        //      availableSpace >= numColumns * columnWidth + (numColumns - 1) * requestedHorizontalSpacing

        setNumColumns(numColumns);
        switch (stretchMode) {
        case NO_STRETCH:
            // No stretching.
            mColumnWidth = requestedColumnWidth;
            mHorizontalSpacing = requestedHorizontalSpacing;
            break;

        default:
            // For example, 1000 - 3 * 300 - 2 * 20 = 60 px left over. A negative value shrinks
            // columns or spacing in the branches below.
            int spaceLeftOver = availableSpace
                    - (numColumns * requestedColumnWidth) - ((numColumns - 1) * requestedHorizontalSpacing);
            
            if (spaceLeftOver < 0) {
                didNotInitiallyFit = true;
            }

            switch (stretchMode) {
            case STRETCH_COLUMN_WIDTH:
                // Stretch the width of the columns, how much will depend on left over space:
                //      high spaceLeftOver -> the column can stretch more
                //      low spaceLeftOver -> the column must stretch less
                // To calculate, simply take the left over space and dividing it up evenly between columns
                //
                mColumnWidth = spaceLeftOver / numColumns + requestedColumnWidth;
                mHorizontalSpacing = requestedHorizontalSpacing;
                break;

            case STRETCH_SPACING:
                // Stretch the spacing between columns, how much will depend on left over space:
                //      high spaceLeftOver -> the space can stretch more
                //      low spaceLeftOver -> the space must stretch less
                // To calculate, simply take the left over space and dividing it up evenly between columns
                //
                mColumnWidth = requestedColumnWidth;
                if (numColumns > 1) {
                    // For example, 60 / 2 + 20 = 50 px between each of 3 columns.
                    mHorizontalSpacing = spaceLeftOver
                            / (numColumns - 1) + requestedHorizontalSpacing;
                } else {
                    mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                }
                break;

            case STRETCH_SPACING_UNIFORM:
                // Stretch the spacing between columns, how much will depend on left over space:
                //      high spaceLeftOver -> the space can stretch more
                //      low spaceLeftOver -> the space must stretch less
                // To calculate, simply take the left over space and dividing it up evenly between columns
                //
                mColumnWidth = requestedColumnWidth;
                if (numColumns > 1) {
                    // Divides by numColumns + 1 so gaps are also left at both edges;
                    // positionChilds centres the grid with the rest. For example, 60 / 4 + 20 = 35
                    // px.
                    mHorizontalSpacing = spaceLeftOver
                            / (numColumns + 1) + requestedHorizontalSpacing;
                } else {
                    mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                }
                break;
            }
            break;
        }
        return didNotInitiallyFit;
    }
    
    /**
     * The super call has to come first, since the parent class lays out its own state. Nothing is
     * placed while no adapter is set.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mAdapter != null) {
            // Full rebuild: columns, scroll limit, recorded columns and the window all start from
            // zero. A position restored from saved state is jumped to before the first fill.
            if (!initDone) {
                determineColumns();

                mMaxScrollY = Integer.MAX_VALUE;
                mIdxsToBeginLen = 0;
                mLayoutedScrollY = 0;                
                mFirstItemPosition = mLastItemPosition = 0;

                initDone = true;
                if (mRequestedPosition != 0) {
                    scrollTo(mRequestedPosition);
                    mRequestedPosition = 0;
                }
                fillListDown();
                positionChilds();
                springBack();
                mLayoutedScrollY = getScrollY();
            } else if (isLayoutNeeded()) {
                int diff = getScrollY() - mLayoutedScrollY;
                if (diff > 0) {
                    removeNonVisibleViewsUp();
                    fillListDown();
                } else {
                    removeNonVisibleViewsDown();
                    fillListUp();
                }
                positionChilds();
                mLayoutedScrollY = getScrollY();
            }
            invalidate();
        }
    }

    /**
     * Offsets past either end are overscroll during a drag or spring-back. No relayout is done for
     * them, because nothing exists there to fill.
     */
    protected boolean isLayoutNeeded() {
        int scrollY = getScrollY();
        return mLayoutedScrollY != scrollY && scrollY >= 0 && scrollY <= mMaxScrollY;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    /**
     * With an unchanged count the Column objects are reused and reset to the top. A new count
     * reallocates the columns and the scratch heights array.
     */
    public void setNumColumns(int numColumns) {
        if (mNumColumns == numColumns && mColumns != null) {
            Column[] c = mColumns;
            for (int i=0; i < numColumns; i++) {
                c[i].mTop = 0;
                c[i].mBottom = 0;
            }
        } else {
            mNumColumns = numColumns;
            mColumns = new Column[numColumns];
            mTmpColumnsH = new int[numColumns];
            for (int i=0; i < numColumns; i++) {
                mColumns[i] = new Column(i);
            }
        }
        removeAllViews();
    }

    /**
     * Once the end is known, the scroll limit is adjusted by the old and new footer heights. This
     * means the limit does not have to be recomputed from the columns.
     */
    public void setFooterView(View view) {
        LayoutParams lp = null;
        if (mFooterView != null) {
            if (mMaxScrollY != Integer.MAX_VALUE) {
                mMaxScrollY -= mFooterView.getMeasuredHeight();
            }
            removeViewInLayout(mFooterView);
        }
        mFooterView = view;
        if (view != null) {
            lp = measureFooter();
            addViewInLayout(view, -1, lp, true);
            if (mMaxScrollY != Integer.MAX_VALUE) {
                mMaxScrollY += view.getMeasuredHeight();
            }
            positionFooter(view, -1);
        }
        awakenScrollBars();
        springBack();
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * When no animation runs, an offset past either end is animated back to the nearest bound.
     * During a fling, the scroller is told where the end lies so it can bounce there.
     */
    private void springBack() {
        int curY = getScrollY();
        int maxY = mMaxScrollY;
        if (mScroller.isFinished()) {
            if (maxY < curY) {
                mScroller.startScroll(0, curY, 0, maxY - curY);
                postInvalidateOnAnimationCompat();
            } else if (curY < 0) {
                mScroller.startScroll(0, curY, 0, -curY);
                postInvalidateOnAnimationCompat();

            }
        } else if (maxY != Integer.MAX_VALUE) {
            // Lets the scroller bounce off the bottom edge mid-fling.
            mScroller.notifyVerticalEdgeReached(curY, maxY, 0);
        }
    }

    @SuppressLint("NewApi")
    public void postInvalidateOnAnimationCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.postInvalidateOnAnimation();
        } else {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Any spacing change makes the next layout rebuild from scratch.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        removeAllViews();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mRequestedHorizontalSpacing = horizontalSpacing;
        removeAllViews();
    }

    /**
     * Only acts after a full layout, and clearing initDone forces the next layout to rebuild. The
     * footer is kept as the last child and moved out of view, since positionFooter sees initDone
     * as false.
     */
    @Override
    public void removeAllViews() {
        if (initDone) {
            initDone = false;
            mCachedViews.clear();
            int count = getChildCount();
            if (mFooterView != null) {
                count--;
                positionFooter(mFooterView, -1);
            }
            removeViewsInLayout(0, count);
            // -1 differs from any valid offset, so the rebuilt layout is not skipped.
            mLayoutedScrollY = -1;
            requestLayout();
        }
    }

    /**
     * Returns -1 when no ratio is cached. Otherwise it scales the ratio by the scalable width and
     * adds back the fixed height. For example, ratio 1.5, column width 300 and fixed part (20, 40)
     * give 1.5 * 280 + 0.5 + 40 = 460.5, truncated to 460.
     */
    private int cachedViewH(int idx) {
        LongSparseArray<Float> ar = mAspectRations;
        if (ar != null) {
            long id = mAdapter.getItemId(idx);
            Float aspectRation = ar.get(id);
            if (aspectRation != null) {
                Point p = getConstSize(idx);
                return (int)(aspectRation * (mColumnWidth - p.x) + 0.5 + p.y);
            } else
                return -1;
        }
        return -1;
    }

    /**
     * Detaches items from the end of the window while their top is at or below the viewport's
     * bottom edge. It stops at the first one that still starts inside.
     */
    private void removeNonVisibleViewsDown() {
        int childCount = mLastItemPosition - mFirstItemPosition;
        int scrollYy = getScrollY();
        int scrollYy2 = scrollYy + getHeight();

        while (childCount > 0) {
            View child = getChildAt(--childCount);
            int top = child.getTop();
            if (top < scrollYy2) {
                break;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.column.popBack(child, lp);
        }
    }

    /**
     * Detaches items from the front of the window while their bottom is at or above the viewport's
     * top edge. It stops at the first one still visible.
     */
    private void removeNonVisibleViewsUp() {
        int childCount = mLastItemPosition - mFirstItemPosition;
        int scrollYy = getScrollY();
        while (childCount-- > 0) {
            View child = getChildAt(0);
            int bottom = child.getBottom();
            if (bottom > scrollYy) {
                break;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.column.popFront(child, lp);
        }
    }

    /**
     * Adds items after the window until the chosen column already reaches past the viewport's
     * bottom or the data runs out. Items that end above the viewport are only counted in their
     * column, without being attached.
     */
    private void fillListDown() {
        int scrollYy = getScrollY();
        int scrollYy2 = scrollYy + getHeight();
        int verticalSpacing = mVerticalSpacing;
        boolean computeH = mAspectRations != null;
     
        for(;mLastItemPosition < mItemCount;) {
            // Picks the recorded column for this position or the shortest one, so a column below
            // the viewport ends the loop.
            Column column = findHighestEnd();
            int bottom = column.mBottom;
            if (bottom > scrollYy2) {
                break;
            } else {
                int addPos = mLastItemPosition;
                int cachedH = -1;
                // A known height lets an item far above the viewport be skipped without asking the
                // adapter for a view.
                if (computeH && (cachedH = cachedViewH(addPos)) >= 0) {
                    if (bottom + cachedH < scrollYy) {
                        column.addViewLast(cachedH);
                        continue;
                    }
                }
                View view = getView(addPos, column, cachedH);
                if (computeH && cachedH < 0) {
                    addHeightToCache(view, addPos);
                }
                int viewH = cachedH<0 ? view.getMeasuredHeight() : cachedH;
                // A view measured only to learn its height, that still ends above the viewport, is
                // counted and sent straight to the recycle queue.
                if (bottom + viewH + verticalSpacing < scrollYy) {
                    column.addViewLast(viewH);
                    mCachedViews.addLast(view);

                } else {
                    column.addViewLast(view);
                }
            }
        }
        // Once the last item is placed, the scroll limit and footer position are settled here.
        calcMaxScrollY();
    }

    /**
     * Mirror of fillListDown for scrolling up. Each item before the window goes back into the
     * column recorded for it when it was first passed going down.
     */
    private void fillListUp() {
        int scrollYy = getScrollY();
        int scrollYy2 = scrollYy + getHeight();
        int verticalSpacing = mVerticalSpacing;
        boolean computeH = mAspectRations != null;

        while(needFillUp(scrollYy)) {
            int cachedH = -1;
            int addPos = mFirstItemPosition - 1;
            Column column = mColumns[mIdxsToBegin[addPos]];
            int top = column.mTop;
            if (computeH) {
                cachedH = cachedViewH(addPos);
                // A known height lets an item that still lies wholly below the viewport be skipped
                // without a view.
                if (cachedH >= 0 && top - cachedH > scrollYy2) {
                    column.addViewFirst(cachedH);
                    continue;
                }
            }
            View view = getView(addPos, column, cachedH);
            assert computeH == false || cachedH >= 0;
            if (computeH && cachedH<0) {
                addHeightToCache(view, addPos);
            }
            int viewH = cachedH<0 ? view.getMeasuredHeight() : cachedH;
            // Measured but still wholly below the viewport, so the item is only counted and the
            // view is recycled.
            if (top - viewH - verticalSpacing > scrollYy2) {
                column.addViewFirst(viewH);
                mCachedViews.addLast(view);
            } else {
                column.addViewFirst(view);
            }
        }
    }

    /**
     * True while items exist before the window and some column's top has not yet reached above the
     * viewport's top edge.
     */
    private final boolean needFillUp(int scrollYy) {
        if (mFirstItemPosition != 0) {
            int ncs = mNumColumns;
            int i = 0;
            while (i < ncs && mColumns[i].mTop < scrollYy) {
                i++;
            }
            if (i != ncs) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses a view parked by itemIsChanged, which is still attached, or else binds one through
     * the adapter with a recycled convertView and measures it at column width. A cached height,
     * when given, is used for column arithmetic in place of the measured one.
     */
    private View getView(int position, Column column, int cachedViewH) {
        View view = null;
        LayoutParams lp = null;
        if (mCachedReadyViews != null) {
            view = mCachedReadyViews.get(position);
            if (view != null) {
                mCachedReadyViews.delete(position);
                lp = (LayoutParams) view.getLayoutParams();
            }
        }
        if (view == null) {
            view = mAdapter.getView(position, getCachedView(), this);
            lp = measureChild(view, mColumnWidth);
            lp.needAddToParent = true;
        }

        // Placed views are laid out by the next positionChilds, even reused ones, since their
        // column may have changed.
        lp.needLayout = true;
        lp.column = column;
        if (cachedViewH < 0) {
            lp.cachedHeight = view.getMeasuredHeight();
        } else {
            lp.cachedHeight = cachedViewH;
        }

        return view;
    }

    /**
     * Scrolls so the given position, clamped to the item range, is at the top. An attached item is
     * scrolled to directly. Otherwise the window is emptied and items are counted one by one
     * toward the target, measuring through the adapter where no height is cached, and the view is
     * then filled around it.
     */
    public void scrollTo(int position) {
        boolean computeH = true;
        int itemCount = mItemCount;
        if (mAdapter != null && itemCount >= 1) {
            position = Math.min(Math.max(position, 0), itemCount-1);

            // Already attached: its top is its content y, capped so the scroll stays within the
            // limit.
            if (position >= mFirstItemPosition && position < mLastItemPosition) {
                View child = getChildAt(position - mFirstItemPosition);
                scrollTo(0, Math.min(child.getTop(), mMaxScrollY));
            } else {
                computeH = mAspectRations != null;
                int childCount = mLastItemPosition - mFirstItemPosition;

                if (position < mFirstItemPosition) {
                    // Emptying from the back leaves every column with top equal to bottom. The
                    // counting-only adds below require this.
                    while (childCount > 0) {
                        View child = getChildAt(--childCount);
                        LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        lp.column.popBack(child, lp);
                    }
                    // Walks upward through recorded columns. The views created to measure are
                    // recycled at once.
                    while (mFirstItemPosition > 0) {
                        int addPos = mFirstItemPosition - 1;
                        int cachedH = -1;
                        Column column = mColumns[mIdxsToBegin[addPos]];
                        if (computeH) {
                            cachedH = cachedViewH(addPos);
                        }
                        if (cachedH < 0) {
                            View view = getView(addPos, column, cachedH);
                            cachedH = view.getMeasuredHeight();
                            mCachedViews.addLast(view);
                        }
                        column.addViewFirst(cachedH);

                        if (addPos == position) {
                            scrollTo(0, Math.min(column.mTop, mMaxScrollY));
                            break;
                        }
                    }
                    // The window is empty at the target, so filling downward attaches it and what
                    // follows.
                    fillListDown();
                } else {
                    // Emptying from the front leaves top equal to bottom in every column before
                    // counting downward.
                    for (;childCount-- > 0;) {
                        View child = getChildAt(0);
                        LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        lp.column.popFront(child, lp);
                    }
                    while (mLastItemPosition < itemCount) {
                        Column column = findHighestEnd();
                        int addPos = mLastItemPosition;
                        int cachedH = -1;
                        if (computeH) {
                            cachedH = cachedViewH(addPos);
                        }
                        if (cachedH < 0) {
                            View view = getView(addPos, column, cachedH);
                            if (computeH) {
                                addHeightToCache(view, addPos);
                            }
                            cachedH = view.getMeasuredHeight();
                            mCachedViews.addLast(view);
                        }
                        column.addViewLast(cachedH);
                        // After the add, column.mTop is the item's top plus its height plus
                        // vertical spacing. For example, top 2000, height 400, spacing 10 on both
                        // axes: 2410 - 400 - 20 = 1990, clamped to 0 and the limit.
                        if (addPos == position) {
                            calcMaxScrollY();

                            scrollTo(0, Math.max(0, Math.min(column.mTop - cachedH - mHorizontalSpacing*2, mMaxScrollY)));
                            fillListUp();
                            break;
                        }
                    }
                }
                // Lays out the views attached by whichever fill ran last.
                positionChilds();
            }
        }
    }

    /**
     * Returns the shared mTmpSize, filled by the delegate when one is set, so callers must read it
     * before the next call.
     */
    private Point getConstSize(int idx) {
        if (mConstPartOfSize != null) {
            mConstPartOfSize.getConstPartOfViewSize(idx, mTmpSize);
        }
        return mTmpSize;
    }

    /**
     * Runs once, when the last item has been placed and the limit is still unknown. For example,
     * tallest column bottom 2410, footer 100, height 800 and spacing 10 give maxY 2510, limit
     * 1700, and the footer bottom at 2500.
     */
    private void calcMaxScrollY() {
        if (mMaxScrollY == Integer.MAX_VALUE && mLastItemPosition == mItemCount) {
            final int numColumns = mNumColumns;
            final Column[] columns = mColumns;
            int maxY = columns[0].mBottom;
            for (int i = 1; i < numColumns; i++) {
                maxY = Math.max(maxY, columns[i].mBottom);
            }
            if (mFooterView != null)
                maxY += mFooterView.getMeasuredHeight();
            int h = getHeight();

            if (maxY < h) {
                mMaxScrollY = 0;
            } else {
                mMaxScrollY = maxY - h - mVerticalSpacing;
            }
            if (mFooterView != null)
                positionFooter(mFooterView, maxY - mVerticalSpacing);
            mScroller.notifyVerticalEdgeReached(getScrollY(), mMaxScrollY, 0);
        }
    }

    /**
     * Uses the recorded column when this position already has one. Otherwise it takes the column
     * with the smallest bottom, with ties going to the lower index.
     */
    private Column findHighestEnd() {
        Column[] columns = mColumns;
        Column column;
        final int idxsToBeginLen = mIdxsToBeginLen;
        final int[] idxsToBegin = mIdxsToBegin;
        final int lastItemPosition = mLastItemPosition;
        if (idxsToBeginLen > lastItemPosition) {
            column = columns[idxsToBegin[lastItemPosition]];
        } else {
            column = columns[0];
            int minEnd = column.mBottom;
            // Strict comparison keeps the leftmost of equal columns.
            for (int i = 1; i < mNumColumns; i++) {
                final Column columnEnd = columns[i];
                if (columnEnd.mBottom < minEnd) {
                    minEnd = (column = columnEnd).mBottom;
                }
            }
            // Records the choice only when it extends the prefix by exactly one position, so
            // entries stay in order with no gaps.
            if (idxsToBeginLen == lastItemPosition) {
                if (idxsToBeginLen == idxsToBegin.length) {
                    // Doubles capacity but caps it at the item count. For example, 16 entries full
                    // and 20 items give 20. Growth happens only when the position is below the
                    // item count, so the new array is always larger.
                    mIdxsToBegin = new int[Math.min(idxsToBegin.length * 2, mItemCount)];
                    System.arraycopy(idxsToBegin, 0, mIdxsToBegin, 0, idxsToBegin.length);
                }
                mIdxsToBegin[idxsToBeginLen] = column.mIdx;
                mIdxsToBeginLen++;
            }
        }
        return column;
    }
    
    /**
     * Makes sure the child carries this class's LayoutParams, converting any other kind. It then
     * measures the child to the given width, at a fixed height when one is set and unbounded
     * otherwise.
     */
    private  LayoutParams measureChild(View child, int childWidth) {
        LayoutParams lp;
        ViewGroup.LayoutParams tmpLp = child.getLayoutParams();
        if (tmpLp == null) {
            child.setLayoutParams(lp = generateDefaultLayoutParams());
        } else if (!checkLayoutParams(tmpLp)) {
            child.setLayoutParams(lp = generateLayoutParams(tmpLp));
        } else {
            lp = (FlowGridView.LayoutParams) tmpLp;
        }

        // OR-ing a mode with a size builds a measure spec directly. With the default MATCH_PARENT
        // width the child gets exactly the column width.
        int widthMeasureSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.EXACTLY
                    | childWidth, 0, lp.width);

        int heightMeasureSpec = 0;
        if (lp.height > 0) {
            heightMeasureSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.EXACTLY
                    | lp.height, 0, lp.height);
        } else {
            heightMeasureSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.UNSPECIFIED
                    | 0, 0, lp.height);
        }
        child.measure(widthMeasureSpec, heightMeasureSpec);
        return lp;
    }

    private  FlowGridView.LayoutParams measureFooter() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return measureChild(mFooterView, width);
    }

    /**
     * Stacks attached children down each column from its top, keeping a running bottom per column.
     * Only views flagged as needing layout are moved, but every child advances its column's
     * running bottom.
     */
    private void positionChilds() {
        int ncs = mNumColumns;
        Column[] columns = mColumns;
        int vSpacing = mVerticalSpacing;
        int[] tmpColumnsH = mTmpColumnsH;
  
        for (int i = 0; i < ncs; i++) {
            tmpColumnsH[i] = columns[i].mTop;
        }

        final int hSpacing = mHorizontalSpacing;
        final int columnWidth = mColumnWidth;
        final int dw = (hSpacing + columnWidth); 
        int left0 = getPaddingLeft();
        // Centres the grid by splitting leftover width between both edges. For example, 1000 px, 3
        // columns of 300 and 35 spacing give (1000 - 900 - 70) / 2 = 15 px at the left.
        if (mStretchMode == STRETCH_SPACING_UNIFORM) {
            left0 += (getWidth() - getPaddingLeft() - getPaddingRight()
                    - ncs * columnWidth - (ncs - 1) * hSpacing) / 2;
        }
        int childCount = mLastItemPosition - mFirstItemPosition;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            FlowGridView.LayoutParams lp = (FlowGridView.LayoutParams) child.getLayoutParams();

            int cIdx = lp.column.mIdx;
            int top = tmpColumnsH[cIdx];
            int left = left0 + cIdx * dw;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (lp.needLayout) {
                child.layout(left, top, left + width, top + height);
                lp.needLayout = false;
            }
            // Uses the measured height, matching the offset the next child in this column expects.
            tmpColumnsH[cIdx] += height + vSpacing;
        }
    }

    /**
     * A negative bottom means the footer goes under the tallest column. Before the end is known,
     * or after removeAllViews, the footer is parked wholly above the content where it cannot be
     * seen.
     */
    void positionFooter(View footer, int bottom) {
        if (footer != null) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int left = getPaddingLeft(), top;
            int right = footer.getMeasuredWidth();
            int bot = footer.getMeasuredHeight();
            if (mMaxScrollY != Integer.MAX_VALUE && initDone) {
                if (bottom >= 0) {
                    top = Math.max(bottom - bot, 0);
                } else {
                    int maxY = mColumns[0].mBottom;
                    for (int ib = 1, nc = mNumColumns; ib < nc; ib++) {
                        maxY = Math.max(maxY, mColumns[ib].mBottom);
                    }
                    top = Math.max(maxY - mVerticalSpacing, 0);
                }
                if (right <= 0) {
                    measureChild(mFooterView, width);
                    right = footer.getMeasuredWidth();
                }
            } else {
                top = 0 - getHeight() - bot;
            }

            // A footer narrower than the content width is centred.
            if (width > right) {
                left += (width - right) / 2;
            }

            footer.layout(left, top, left + right, top + bot);
        }
    }

    /**
     * Returns the oldest recycled view, or null so the adapter inflates a new one.
     */
    private View getCachedView() {
        if (mCachedViews.size() != 0) {
            return mCachedViews.removeFirst();
        }
        return null;
    }

    /**
     * Stores the ratio of the scalable height to the scalable width. For example, 300 x 460 with
     * fixed part (20, 40) gives 420 / 280 = 1.5, which cachedViewH turns back into 460.
     */
    private void addHeightToCache(View v, int pos) {
        long id = mAdapter.getItemId(pos);
        assert id != -1;
        Point p = getConstSize(pos);
        float H = v.getMeasuredHeight() - p.y;
        float W = v.getMeasuredWidth() - p.x;
        mAspectRations.append(id, H/W);
    }


    /**
     * Saves the first attached position and the ratio map, so after restore the grid reopens there
     * without measuring items it has seen.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.requestedPosition = mFirstItemPosition;
        ss.aspectRations = mAspectRations;
        return ss;
    }

    /**
     * The restored position is used by the next full rebuild in onLayout.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mRequestedPosition = ss.requestedPosition;
        mAspectRations = ss.aspectRations;
        requestLayout();
    }

    /**
     * All touch input goes through the gesture detector. Scrolling, taps and long presses are
     * handled by its listener below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mGD.onTouchEvent(ev);
    }

    /**
     * Children sit in content coordinates, so callers add the scroll offset to touch y. The footer
     * is excluded because only item children are counted.
     */
    private int getContainingChildIndex(int x, int y) {
        Rect frame = new Rect();
        int count = mLastItemPosition - mFirstItemPosition;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public static class SavedState extends BaseSavedState {
        int requestedPosition;
        private LongSparseArray<Float> aspectRations;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcel layout: requested position, ratio count, then one id and ratio pair per entry. A
         * count of 0 leaves the map null.
         */
        private SavedState(Parcel in) {
            super(in);
            requestedPosition = in.readInt();
            int N = in.readInt();
            if (N > 0) {
                aspectRations = new LongSparseArray<Float>();
                for (int i = 0; i < N; i++) {
                    long k = in.readLong();
                    float val = in.readFloat();
                    aspectRations.append(k, val);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(requestedPosition);
            // Writes 0 entries when there is no ratio map, which the reader turns back into null.
            int N = aspectRations != null ? aspectRations.size() : 0;
            out.writeInt(N);
            for (int i=0; i < N; i++) {
                out.writeLong(aspectRations.keyAt(i));
                out.writeFloat(aspectRations.valueAt(i));
            }
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public View getSelectedView() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * One column's span of attached items in content coordinates. mTop is the top of its first
     * attached item, and mBottom is where the next item below would start. The two are equal when
     * none are attached.
     */
    private final class Column {
        int mBottom;
        int mTop;
        int mIdx;
        Column(int idx) {
            mIdx = idx;
        }

        /**
         * Extends the column upward by one attached item and, if the view is detached, inserts it
         * as child 0 to keep position order.
         */
        private void addViewFirst(View view) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            mFirstItemPosition--;
            if (lp.needAddToParent) {
                addViewInLayout(view, 0, lp,true);
                lp.needAddToParent = false;
            }
            mTop -= lp.cachedHeight + mVerticalSpacing;
        }

        /**
         * Inserts a detached view at the window's end, ahead of the footer, so children stay in
         * position order.
         */
        public void addViewLast(View view) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.needAddToParent) {
                addViewInLayout(view, mLastItemPosition - mFirstItemPosition, lp, true);
                lp.needAddToParent = false;
            }
            mBottom += lp.cachedHeight + mVerticalSpacing;
            mLastItemPosition++;
        }

        /**
         * Counts an item above the window without attaching it. Both edges and both window ends
         * move, so the window stays empty.
         */
        public void addViewFirst(int childHeight) {
            assert mBottom == mTop;
            mTop -= childHeight + mVerticalSpacing;
            mBottom -= childHeight + mVerticalSpacing;
            mFirstItemPosition--;
            mLastItemPosition--;
        }

        /**
         * Counts an item below or above the viewport without attaching it. Both ends of the window
         * move forward, so the window stays empty.
         */
        public void addViewLast(int childHeight) {
            assert mBottom == mTop;
            mBottom += childHeight + mVerticalSpacing;
            mTop += childHeight + mVerticalSpacing;
            mFirstItemPosition++;
            mLastItemPosition++;
        }

        /**
         * Detaches the first item of the window and queues its view for reuse. The flag makes a
         * later placement add it back.
         */
        public void popFront(View view, LayoutParams lp) {
            mTop += lp.cachedHeight + mVerticalSpacing;
            mFirstItemPosition++;
            mCachedViews.addLast(view);
            removeViewInLayout(view);
            lp.needAddToParent = true;
        }

        /**
         * Detaches the last item of the window and queues its view for reuse.
         */
        public void popBack(View view, LayoutParams lp) {
            mBottom -= lp.cachedHeight + mVerticalSpacing;
            mLastItemPosition--;
            mCachedViews.addLast(view);
            removeViewInLayout(view);
            lp.needAddToParent = true;
        }

        public void popBackReady(View view, LayoutParams lp) {
            // the view stays attached to be reused as is,
            // so nothing is removed and no flags are reset here
            mBottom -= lp.cachedHeight + mVerticalSpacing;
            mLastItemPosition--;
            // Keyed by the item's position, which getView looks up when that position is placed
            // again.
            mCachedReadyViews.append(mLastItemPosition, view);
        }
    }

    /**
     * Adds a spring back when a drag ends. Releasing without a fling otherwise leaves an
     * overscrolled offset in place.
     */
    private final class TileGestureDetector extends GestureDetector {
        TileGestureListener mListener;
        public TileGestureDetector(Context context, TileGestureListener listener) {
            super(context, listener);
            this.mListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean result = super.onTouchEvent(ev);
            // A fling consumes the release and bounds itself, so only an unconsumed release after
            // dragging springs back.
            if (!result) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mListener.inScroll) {
                        springBack();
                    }
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Turns gestures into scrolling, press state and item callbacks. The item tapped is found by
     * hit-testing attached children.
     */
    private final class TileGestureListener extends  GestureDetector.SimpleOnGestureListener {
        View pressedChild;
        boolean inScroll = false;
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A positive distance means the finger moved up, so content scrolls down. Overscroll
            // is allowed here and corrected by springBack on release.
            scrollBy(0, (int)distanceY);
            postInvalidateOnAnimationCompat();
            inScroll = true;
            setUnPressed();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            OnItemClickListener listener = getOnItemClickListener();
            if (listener != null && mAdapter != null) {
                // The child index maps to a position by adding the window start, because children
                // are kept in position order.
                int childIdx = getContainingChildIndex((int)ev.getX(), (int)ev.getY() + getScrollY());
                if (childIdx >= 0) {
                    View child = getChildAt(childIdx);
                    int position = mFirstItemPosition + childIdx;
                    long id = mAdapter.getItemId(position);
                    listener.onItemClick(FlowGridView.this, child, position, id);
                }
            }
            setUnPressed();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (listener != null && mAdapter != null) {
                int childIdx = getContainingChildIndex((int)ev.getX(), (int)ev.getY() + getScrollY());
                if (childIdx >= 0) {
                    View child = getChildAt(childIdx);
                    int position = mFirstItemPosition + childIdx;
                    long id = mAdapter.getItemId(position);
                    listener.onItemLongClick(FlowGridView.this, child, position, id);
                }
            }
            setUnPressed();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Limits the fling to the known range. Before the end is known, the limit is the
            // largest int.
            mScroller.fling(0, getScrollY(), 0, (int)-velocityY, 0, 0, 0, mMaxScrollY);
            postInvalidateOnAnimationCompat();
            inScroll = false;
            setUnPressed();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            // A touch stops a running fling where it is.
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                postInvalidateOnAnimationCompat();
            }
            inScroll = false;
            // Marks the touched item as pressed until a scroll, tap, fling or double tap clears
            // it.
            int childIdx = getContainingChildIndex((int)ev.getX(), (int)ev.getY() + getScrollY());
            if (childIdx >= 0) {
                View child = getChildAt(childIdx);
                if (pressedChild != null && pressedChild != child) {
                    pressedChild.setPressed(false);
                }
                pressedChild = child;
                if (pressedChild != null) {
                    pressedChild.setPressed(true);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            setUnPressed();
            return false;
        }
        private final void setUnPressed() {
            if (pressedChild != null) {
                pressedChild.setPressed(false);
                pressedChild = null;
            }
        }
    }
    
    /**
     * Carries this grid's per-child state. column is the owning column, cachedHeight is the height
     * used for column arithmetic, needAddToParent means the view is detached and needLayout means
     * positionChilds must place it.
     */
    static public class LayoutParams extends ViewGroup.LayoutParams {
        Column column;
        int cachedHeight;
        boolean needAddToParent;
        boolean needLayout;
        
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
