/*
 * Builds each library row through a replaceable view helper, filling it from the UI handler's book
 * and cover caches and showing a placeholder bitmap while a cover of the configured size is queued
 * for generation. A map keyed by book id holds checked states; it exists only while the choice
 * mode is not NONE, so setChoiceMode must switch modes before checks are recorded. Only MULTIPLE
 * mode lets clicks and setItemChecked change checks, and onGetView tints checked rows.
 */
package com.cyvevo.bookstall.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyvevo.books.dataholder.CoverSizes;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.interfaces.ContentContext;
import com.cyvevo.bookstall.interfaces.TypeViewContent;
import com.cyvevo.bookstall.simpleandroid.SaConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Adapter used by library activity when we use SimpleAndroid activities support.
 *
 * <p>
 * Binds views through an adapter helper, supplies cover sizes and manages multiple selection.
 */
public class SimpleAndroidLibraryAdapter extends BaseLibraryAdapter {

    /** Activity view helper */
    private IAdapterHelper mAdapterHelper;
    /** Choice mode: none, single choice, or multiple choice */
    private int mChoiceMode;
    /** Dictionnary of checked elements, used as a SparseBooleanArray */
    private HashMap<Long, Boolean> mCheckStates;
    /** Thumbnail size */
    private final CoverSizes mCoverSizes;
    /** A default thumbnail cover */
    private final Bitmap mDefaultCover;

    /**
     * Starts in CHOICE_MODE_NONE with no check map and the default list helper; the placeholder
     * cover is taken from a bitmap drawable resource once and shared by all rows.
     */
    public SimpleAndroidLibraryAdapter(Context context, TypeViewContent typeViewContent, ContentContext contentContext, SaConfig saConfig) {
        super(context, typeViewContent, contentContext);
        mCoverSizes = new CoverSizes(saConfig.imageWidth, saConfig.imageHeight);
        BitmapDrawable dd = (BitmapDrawable)context.getResources().getDrawable(R.drawable.sa_dummy_thumbnail);
        mDefaultCover = dd.getBitmap();
        mChoiceMode = AbsListView.CHOICE_MODE_NONE;
        setAdapterHelper(context, null);
    }

    /**
     * A null helper falls back to a new ListAdapterHelper for this context, so mAdapterHelper is
     * never null after construction.
     */
    public void setAdapterHelper(Context context, IAdapterHelper helper) {
        if (helper == null) {
            mAdapterHelper = new ListAdapterHelper(context, null);
        } else {
            mAdapterHelper = helper;
        }
    }

    public IAdapterHelper getAdapterHelper() {
        return mAdapterHelper;
    }

    /**
     * Any mode other than NONE creates the map only if absent, so switching from single to
     * multiple keeps existing checks; NONE drops the map and every check. The refresh runs even
     * when the mode is unchanged.
     */
    public void setChoiceMode(int mode) {
        // If the mode did not change nothing happen
        if ( mChoiceMode != mode ) {
            mChoiceMode = mode;
            if (mChoiceMode != AbsListView.CHOICE_MODE_NONE) {
                if (mCheckStates == null) {
                    mCheckStates = new HashMap<Long, Boolean>();
                }
            } else {
                mCheckStates = null;
                // Do no preserve "checkedness" of values
            }
        }
        // Refresh views for the current choice mode
        notifyDataSetChanged();
    }

    public void setItemChecked(long id, boolean value) {
        if(mChoiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            Boolean oldValue = mCheckStates.get(id);
            // An id with no entry counts as unchecked: checking a new id stores true and
            // refreshes, while unchecking it stores false without a refresh.
            boolean doChange = oldValue != null ? oldValue : false;
            mCheckStates.put(id, value);
            if ( doChange != value ) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Entries stored as false stay in the map but are not counted; with no map the count is 0.
     */
    public int getCheckedItemCount() {
        int result = 0;

        if (mCheckStates != null) {
            Iterator<Boolean> iter = mCheckStates.values().iterator();
            while (iter.hasNext()) {
                Boolean value = iter.next();
                if (value) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Only ids mapped to true are returned; the result is a new set, so changing it leaves the
     * adapter untouched.
     */
    public Set<Long> getCheckedItemSet() {
        final Set<Long> result = new HashSet<Long>();
        if (mCheckStates != null) {
            // Iterate in the map and construct a set
            for (Long id : mCheckStates.keySet()) {
                if (mCheckStates.get(id)) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    /**
     * Toggles the id's check in multiple mode (absent or false becomes true, true becomes false)
     * and returns true only then.
     */
    public boolean performItemClick(int position, long id) {
        boolean result = false;

        if(mChoiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            Boolean oldValue = mCheckStates.get(id);
            final boolean newValue = oldValue != null ? !oldValue : true;
            setItemChecked(id, newValue);
            result = true;
        }
        return result;
    }

    public void setOrientation(int orientation) {
        mAdapterHelper.setOrientation(orientation);
    }

    @Override
    public View onGetView(int position, View convertView, ViewGroup parent) {

        View view;
        // If view is generated and the type view content is the same as adapter
        // continue to use it.
        if (convertView == null || !mAdapterHelper.isSameTypeViewContent(mTypeViewContent)) {
            // A recycled view is kept only when the helper reports the adapter's current content
            // type, so switching layouts forces new views.
            view = mAdapterHelper.newView(mInflater);
        } else {
            view = convertView;
        }

        // With no cached book the id stays -1, and the check lookup below uses -1.
        long bookId = -1;
        BookT book = mUiHandler.getBookFromCache(mContentContext, position);
        if (book != null) {
            bookId = book.getId();
            mAdapterHelper.bindBook(position, view, book);
            Bitmap bitmap = mUiHandler.getCoverFromCache(position, book);
            if (bitmap != null) {
                mAdapterHelper.bindCover(view, bitmap);
            } else {
                // The placeholder is shown while a cover at mCoverSizes is queued for this
                // position.
                mAdapterHelper.bindCover(view, mDefaultCover);
                mUiHandler.addWaitingImage(position, mContentContext, mCoverSizes, book);
            }
        } else {
            mAdapterHelper.bindBook(position, view);
            mAdapterHelper.bindCover(view, mDefaultCover);
        }
        // Manage choice mode
        if ( mChoiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            // Background is set in both branches because recycled views may still carry a checked
            // row's color.
            mAdapterHelper.enableMultiChoice(true);
            // Try if the item has a value in the map
            Boolean checked = mCheckStates.get(bookId);
            // A book without a map entry is drawn unchecked.
            checked = checked != null ? checked : false;
            mAdapterHelper.setMultiChoice(checked);
            view.setBackgroundColor(checked ? mAdapterHelper.getMultiChoicePressedColor() : Color.TRANSPARENT);
        } else {
            mAdapterHelper.enableMultiChoice(false);
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    @Override
    public CoverSizes getCoverSizesForGeneration() {
        // The sizes come from the SaConfig image width and height given at construction.
        return mCoverSizes;
    }

}
