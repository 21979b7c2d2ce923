/*
 * A compact menu bar, inflated from either a toolbar or a bottom layout, that offers a sort
 * spinner and a button toggling between list and grid views. Callers push the current state in
 * through setTypeView and setSortType, which detach the listener while they update so that only
 * user actions reach it. User changes flow back out the other way. Button clicks go through
 * onClick to OnTypeViewChangeListener, and spinner selections go through onItemSelected, which
 * turns positions into SortType values for OnSortingChangeListener. mSortingPosition is shared by
 * setSortType and onItemSelected so that selections made from code are filtered out.
 */
package com.cyvevo.bookstall.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.PopupMenu;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;

public class SaCustomMenuView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "SaCustomMenuView";

    private Spinner mSortingSpinner;
    private ImageButton mTypeViewButton;

    private OnSortingChangeListener mOnSortingChangeListener;
    private OnTypeViewChangeListener mOnTypeViewChangeListener;

    /**
     * True while the current view is a grid style; onClick flips it and derives the reported
     * TypeViewContent from it.
     */
    private boolean mIsGridTypeView;
    private boolean mIsToolbar;
    /**
     * Last spinner position set by code or by the user. It starts at -1, so the first real
     * selection (0 or above) is never dropped as a repeat.
     */
    private int mSortingPosition = AdapterView.INVALID_POSITION;


    public SaCustomMenuView(Context context, boolean isToolbar){
        super(context);
        init(context, isToolbar);
    }

    private void init(Context context, boolean isToolbar) {
        if (isToolbar) {
            inflate(context, R.layout.sa_menu_custom, this);
        } else {
            inflate(context, R.layout.sa_menu_custom_bottom, this);
        }
        mIsToolbar = isToolbar;

        mTypeViewButton = findViewById(R.id.sa_type_view_menu);
        mTypeViewButton.setOnClickListener(this);

        mSortingSpinner = findViewById(R.id.sa_sorting_menu);
        final ArrayAdapter<CharSequence> sortingAdapter = ArrayAdapter.createFromResource(
                context, R.array.sorting_array, R.layout.sa_spinner_item_dark);
        sortingAdapter.setDropDownViewResource(R.layout.sa_spinner_drop_down_item_dark);
        mSortingSpinner.setAdapter(sortingAdapter);
        mSortingSpinner.setOnItemSelectedListener(this);
        // Tints the spinner's background drawable with the menu color; SRC_ATOP keeps the
        // drawable's shape and replaces its colors.
        mSortingSpinner.getBackground().setColorFilter(getResources().getColor(R.color.libraryCustomMenuColor),
                PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * The button shows the icon of the view it would switch to: LIST shows the grid icon, and
     * SKETCH or STAGGER show the list icon. A null tvContent leaves both the icon and the current
     * listener untouched.
     */
    public void setTypeView(TypeViewContent tvContent, OnTypeViewChangeListener listener) {
        if (tvContent != null) {
            mOnTypeViewChangeListener = null;
            switch (tvContent) {
                case LIST:
                    mTypeViewButton.setImageResource(R.drawable.sa_ic_grid_type_dark);
                    mIsGridTypeView = false;
                    break;
                case SKETCH:
                case STAGGER:
                    mTypeViewButton.setImageResource(R.drawable.sa_ic_list_type_dark);
                    mIsGridTypeView = true;
                    break;
                // Any other TypeViewContent value throws before the new listener is installed,
                // which leaves the listener null.
                default:
                    throw new IllegalArgumentException("IllegalArgumentException tvContent: " + tvContent);
            }
            mOnTypeViewChangeListener = listener;
        }
    }

    public void setSortType(SortType sortType, OnSortingChangeListener listener) {
        // The position set here is remembered so the selection made here is not reported
        // back as a user sort change.
        mOnSortingChangeListener = null;
        // A null sortType, or one with no spinner entry, gives -1, the same value as
        // AdapterView.INVALID_POSITION.
        mSortingPosition = sortType == null ? -1 : getSpinnerPositionFromSortType(sortType);
        mSortingSpinner.setSelection(mSortingPosition);
        mOnSortingChangeListener = listener;
    }

    public void setWithSorting(boolean withSorting) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        mSortingSpinner.setVisibility(withSorting ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnTypeViewChangeListener {
        void onTypeViewChanged(TypeViewContent newTvContent);
    }

    public interface OnSortingChangeListener {
        void onSortingChanged(SortType sortType);
    }



    /**
     * These positions must match the order of sorting_array and the reverse mapping in
     * onItemSelected. For example, AUTHOR maps to 1, and position 1 is reported back as AUTHOR.
     */
    private int getSpinnerPositionFromSortType(SortType sortType) {
        switch (sortType) {
            case TITLE:
                return 0;
            case AUTHOR:
                return 1;
            case TIME_ADDED:
                return 2;
            case SERIES:
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.sa_type_view_menu) {
            // Grid is always reported as SKETCH. So a view set as STAGGER turns into LIST on one
            // click (true becomes false) and into SKETCH on the next.
            mIsGridTypeView = !mIsGridTypeView;
            if (mOnTypeViewChangeListener != null) {
                mOnTypeViewChangeListener.onTypeViewChanged(mIsGridTypeView ? TypeViewContent.SKETCH : TypeViewContent.LIST);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == mSortingSpinner) {
            // The selection made by setSortType matches the remembered position and is dropped here.
            if (position == mSortingPosition) {
                return;
            }
            // Recorded before the null-listener check, so later comparisons use what the spinner
            // actually shows even when no listener is set.
            mSortingPosition = position;
            if (mOnSortingChangeListener == null) {
                return;
            }
            switch (position) {
                case 0:
                    mOnSortingChangeListener.onSortingChanged(SortType.TITLE);
                    break;
                case 1:
                    mOnSortingChangeListener.onSortingChanged(SortType.AUTHOR);
                    break;
                case 2:
                    mOnSortingChangeListener.onSortingChanged(SortType.TIME_ADDED);
                    break;
                case 3:
                    mOnSortingChangeListener.onSortingChanged(SortType.SERIES);
                    break;
                default:
                    // Positions outside 0 to 3 are only logged; no listener call is made.
                    Log.e(TAG, "SortingItemSelectorListener.onItemSelected - bad position: " + position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { /*NOP*/ }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        // Returning true marks the what's-new item as handled; other items return false so that
        // other handlers can process them.
        if (id == R.id.cmd_whats_new) {
            return true;
        } else {
            return false;
        }
    }
}
