/*
 * Sizes a ViewPager's height to the tallest of its current pages instead of the available space.
 * The pager is measured once normally, each page is then measured with unbounded height at the
 * pager's inner width, and the pager is measured again with that exact height.
 */
package com.cyvevo.bookviewer.menu.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TextSettingsViewPager extends ViewPager {

    public TextSettingsViewPager(Context context) {
        super(context);
    }
    public TextSettingsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {// height follows the tallest page
        // This first pass lets the pager set up and measure its current pages before their heights
        // are read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Example: a 400px width with 16px padding on each side gives each page 368px; the
        // subtraction is floored at zero.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()), MeasureSpec.getMode(widthMeasureSpec));

        int viewHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);

            // An unbounded height spec makes each page report its natural height rather than being
            // fitted to the pager.
            v.measure(childWidthSpec, MeasureSpec.UNSPECIFIED);
            int h = v.getMeasuredHeight();
            if (h > viewHeight) {
                viewHeight = h;
            }
        }

        // If no page has any height, the parent's height spec is kept as it was.
        if (viewHeight != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
