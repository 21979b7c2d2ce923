/*
 * onInterceptTouchEvent and onTouchEvent share downX and startTranslation. The intercept records
 * the press, then claims the gesture once the finger has moved sideways past the touch slop while
 * an action view exists. onTouchEvent then sets the last child's translationX, clamped between
 * minus the first child's width and 0. On release or cancel, the row animates open or shut over
 * 200 ms.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides its front view (the last child) to the left with a horizontal swipe,
 * showing the actions behind it (the first child, at the right edge); released past half way it
 * opens, else it closes.
 */
public class SwipeLayout extends FrameLayout {
	private final int touchSlop;
	private float downX;
	private float startTranslation;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View surface() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	/**
	 * With a single child there are no actions, so the width is 0, no swipe starts, and open is
	 * the same as closed.
	 */
	private int rightWidth() {
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	public boolean isClosed() {
		View s = surface();
		return s == null || s.getTranslationX() == 0f;
	}

	public void openRight(boolean animated) {
		moveTo(-rightWidth(), animated);
	}

	public void close() {
		moveTo(0, true);
	}

	private void moveTo(float x, boolean animated) {
		View s = surface();
		if (s == null)
			return;
		if (animated)
			s.animate().translationX(x).setDuration(200).start();
		else
			s.setTranslationX(x);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				View s = surface();
				startTranslation = s == null ? 0 : s.getTranslationX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal distance counts, and until it passes the slop the gesture stays
				// with the parent.
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && rightWidth() > 0) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View s = surface();
		if (s == null)
			return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				startTranslation = s.getTranslationX();
				return true;
			case MotionEvent.ACTION_MOVE:
				// With 240-pixel actions and the row open at -240, a finger 100 pixels right gives
				// -140, while 400 pixels left clamps to -240.
				float x = Math.max(-rightWidth(), Math.min(0, startTranslation + ev.getX() - downX));
				s.setTranslationX(x);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// With 240-pixel actions, a release at -130 opens the row and one at -110 closes
				// it.
				if (-s.getTranslationX() > rightWidth() / 2f)
					openRight(true);
				else
					close();
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}
}
