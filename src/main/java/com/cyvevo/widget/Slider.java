/*
 * A SeekBar that can be drawn and dragged vertically. When vertical, measurement and size changes
 * are passed to SeekBar with width and height swapped, drawing is rotated a quarter turn, and
 * touch moves compute progress from the vertical position. The change listener is then kept
 * locally and called by onTouchEvent instead of by SeekBar.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.cyvevo.bookviewer.R;

public class Slider extends SeekBar {

  /**
   * Set from the orientation attribute; the one-argument constructor is always horizontal.
   */
  private final boolean    vertical;

  private int              sz_w;
  private int              sz_h;
  private int              sz_h_old;
  private int              sz_w_old;
  private OnSeekBarChangeListener myListener;

  public Slider(Context context) {
    super(context);
    vertical = false;
  }

  public Slider(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Slider(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Slider, defStyle, 0);
    // The attribute defaults to -1, so any orientation value of zero or more selects vertical.
    vertical = a.getInt(R.styleable.Slider_orientation, -1) >= 0;
    a.recycle();
  }

  /**
   * The real sizes are stored so setProgress can replay the swapped size change.
   */
  @Override
  protected void onSizeChanged(int w, int h, int ow, int oh) {
    sz_h = h;
    sz_w = w;
    sz_h_old = oh;
    sz_w_old = ow;
    if (vertical) {
      super.onSizeChanged(h, w, oh, ow);
    } else {
      super.onSizeChanged(w, h, ow, oh);
    }
  }

  @Override
  public synchronized void setProgress(int progress) {
    super.setProgress(progress);
    if(vertical){
      // Replaying the swapped size change makes SeekBar recompute its drawables for the new
      // progress.
      super.onSizeChanged(sz_h, sz_w, sz_h_old, sz_w_old);
    }
  }
  
  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if(!vertical) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      super.onMeasure(heightMeasureSpec, widthMeasureSpec);
      // The sizes measured on swapped specs are swapped back into this view's real width and
      // height.
      setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
  }
  

  @Override
  public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
    // Kept here for the vertical touch handling below; handed to SeekBar only when horizontal.
    myListener = l;
    if (!vertical) {
      super.setOnSeekBarChangeListener(l);
    }
  }

  @Override
  protected void onDraw(Canvas c) {
    if (vertical) {
      c.rotate(-90);
      // After the -90 degree rotation, shifting by the height brings the horizontally drawn bar
      // back inside the view.
      c.translate(-getHeight(), 0);
    }
    super.onDraw(c);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }

    if (!vertical) {
      return super.onTouchEvent(event);
    }

    switch (event.getAction() & MotionEvent.ACTION_MASK) {

    case MotionEvent.ACTION_DOWN:
      if (myListener != null) {
        myListener.onStartTrackingTouch(this);
      }
      break;

    case MotionEvent.ACTION_MOVE:
      // Top maps to max and bottom to zero: with max 100, height 400 and y 100, progress is 100 -
      // 25 = 75.
      int mProgress = getMax() - (int) (getMax() * event.getY() / getHeight());
      setProgress(mProgress); // Draw progress
      if (myListener != null) {
        myListener.onProgressChanged(this, mProgress, true);
      }
      break;

    case MotionEvent.ACTION_UP:
      if (myListener != null) {
        myListener.onStopTrackingTouch(this);
      }
      break;

    case MotionEvent.ACTION_CANCEL:
      break;
    }
    // Every vertical touch event is consumed.
    return true;
  }

}
