/*
 * Lays items out in rows of equal-weight cells inside LinearLayouts, so each row is as tall as its
 * tallest item. The library instead stacks each column on its own as a staggered grid. Row views
 * are built anew on every getView call, and convertView is ignored.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * Stand-in for MultiColumnListView of the unserved PinterestLikeAdapterView library (com.huewu.pla):
 * the adapter's items are laid out in rows of equal columns (two unless a subclass sets another
 * number in setupNumColumns), footers as in a list, and a click reports the item's position.
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
    private int mColumns = 2;
    private ListAdapter mItems;
    private OnItemClickListener mItemClickListener;
    private final RowsAdapter mRows = new RowsAdapter();

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupNumColumns();
    }

    protected void setupNumColumns() {
        setupNumColumns(2, false);
    }

    protected void setupNumColumns(int columns, boolean force) {
        if (columns > 0 && (force || columns != mColumns)) {
            mColumns = columns;
            mRows.notifyDataSetChanged();
        }
    }

    public int getColumnNumber() {
        return mColumns;
    }

    /** Lays the items out again from the first row. */
    public void reset() {
        setupNumColumns();
        mRows.notifyDataSetChanged();
        setSelection(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mItems != null) mItems.unregisterDataSetObserver(mRows.observer);
        mItems = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mRows.observer);
        super.setAdapter(adapter != null ? mRows : null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private class RowsAdapter extends BaseAdapter {
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        @Override
        public int getCount() {
            return mItems == null ? 0 : (mItems.getCount() + mColumns - 1) / mColumns;
        }

        @Override
        public Object getItem(int row) {
            return mItems.getItem(row * mColumns);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout line = new LinearLayout(parent.getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < mColumns; c++) {
                final int position = row * mColumns + c;
                if (position < mItems.getCount()) {
                    final View item = mItems.getView(position, null, line);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onItemClick(MultiColumnListView.this, item, position,
                                        mItems.getItemId(position));
                            }
                        }
                    });
                    line.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                } else {
                    line.addView(new View(parent.getContext()), new LinearLayout.LayoutParams(0, 0, 1f));
                }
            }
            return line;
        }
    }
}
