/*
 * A text view that reports visibility changes to one optional listener.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class VisibilityTextView extends AppCompatTextView {
    public  interface OnVisibilityChangeListener {
        void onVisibilityChanged(View changedView, int visibility);
    }

    /**
     * Null until set; checked before each call because visibility callbacks can happen before
     * assignment.
     */
    private OnVisibilityChangeListener vis_listener;

    public VisibilityTextView(Context context) {
        super(context);
    }

    public VisibilityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibilityTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets an interface to be used, when visibility change
     * @param listener
     */
    public  void    setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        vis_listener = listener;
    }


    /**
     * Also runs when an ancestor changes visibility; the listener receives this view with the
     * visibility value the framework passed.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (null != vis_listener)
          vis_listener.onVisibilityChanged(this, visibility);
    }

}
