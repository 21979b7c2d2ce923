/*
 * A ViewPager whose swipe paging can be switched off, either by the swipeEnabled layout attribute
 * or at run time through setSwipeEnabled. While it is off, the pager declines every touch event.
 */
package com.cyvevo.bookstall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.cyvevo.bookstall.R;

public class NoSwipeViewPager extends ViewPager {

    private boolean mSwipeEnabled;

    public NoSwipeViewPager(Context context, AttributeSet attrSet) {
        super(context, attrSet);

        final TypedArray arrs = context.obtainStyledAttributes(attrSet, R.styleable.NoSwipeViewPager);
        // Defaults to true, so layouts that omit the attribute page normally.
        mSwipeEnabled = arrs.getBoolean(R.styleable.NoSwipeViewPager_swipeEnabled, true);
        arrs.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The && short-circuits, so while swiping is off the base class never sees the event and
        // cannot start a drag.
        return mSwipeEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mSwipeEnabled && super.onTouchEvent(e);
    }

    public void setSwipeEnabled(boolean enable) {
        mSwipeEnabled = enable;
    }
}
