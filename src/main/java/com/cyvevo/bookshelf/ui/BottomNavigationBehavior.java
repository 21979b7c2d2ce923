/*
 * Slides the bottom navigation bar out of view as nested content scrolls vertically, and back as
 * it scrolls the other way, by shifting its translation rather than its layout.
 */
package com.cyvevo.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int axes, int type) {
        // Only vertical nested scrolls are followed; returning false for others means no
        // pre-scroll callbacks arrive for them.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // The translation is clamped between 0 (fully shown) and the bar's height (fully hidden);
        // with height 56, translation 50 and dy 10 it becomes 56. Nothing is written to consumed,
        // so the scrolling view still receives the whole distance.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }
}
