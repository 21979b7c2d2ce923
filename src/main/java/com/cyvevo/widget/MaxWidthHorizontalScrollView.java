/*
 * A horizontal scroll view whose measured width can be capped. When a positive maximum is set and
 * the parent offers more, onMeasure shrinks the width spec before the normal scroll view
 * measurement runs; it also reports a fixed solid color.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MaxWidthHorizontalScrollView extends HorizontalScrollView {
  /**
   * Maximum width in pixels; zero or less means no cap.
   */
  private int mMaxWidth;

  public MaxWidthHorizontalScrollView(Context context) {
    super(context);
  }

  public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MaxWidthHorizontalScrollView(Context context, int maxWidth) {
    super(context);
    this.mMaxWidth = maxWidth;
  }

  public int getMaxWidth() {
    return mMaxWidth;
  }

  public void setMaxWidth(int maxWidth) {
    // An unchanged value returns early, so no redraw is scheduled.
    if(maxWidth == mMaxWidth) {
      return;
    }
    mMaxWidth = maxWidth;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Only shrinks, never widens, and keeps the parent's mode: with an offered size of 1000 and a
    // cap of 600, measurement proceeds with 600.
    if (mMaxWidth > 0 && mMaxWidth < width) {
      int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, widthMode);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  

  /**
   * Tells the View this widget sits on a fixed solid background color, which it uses when drawing
   * fading edges.
   */
  @Override
  public int getSolidColor() {
    return -8729540;
  }

}
