/*
 * Slides a bottom navigation bar out of view as the user scrolls forward and back in as they
 * scroll back, but only when the configuration enables auto-closing. CoordinatorLayout asks
 * onStartNestedScroll whether to follow a nested scroll, then passes each scroll step to
 * onNestedPreScroll, which moves the bar.
 */
package com.cyvevo.bookshelf.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrira.core.common.configs.Configs;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

  /**
   * Resolved from Koin on first getValue; its auto-closing flag is re-read on every scroll step.
   */
  private final Lazy<Configs> configs = KoinJavaComponent.inject(Configs.class);

  public BottomNavigationBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onNestedPreScroll(
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull BottomNavigationView child,
      @NonNull View target,
      int dx,
      int dy,
      @NonNull int[] consumed,
      int type) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    if (!target.isInEditMode() && configs.getValue().ui.getBottomNavigationAutoClosing()) {
      // Translation is clamped to 0..height. With height 56, translation 40 and dy 30, it becomes
      // 56 (fully hidden); dy -50 from 40 gives 0 (fully shown). This code leaves consumed
      // untouched, so the content still scrolls.
      child.setTranslationY(Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }
  }

  @Override
  public boolean onStartNestedScroll(
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull BottomNavigationView child,
      @NonNull View directTargetChild,
      @NonNull View target,
      int axes,
      int type) {
    // Only a purely vertical scroll is followed; horizontal or combined axes return false.
    return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }
}
