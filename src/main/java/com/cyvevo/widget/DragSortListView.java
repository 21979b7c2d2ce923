/*
 * A GestureDetector fed from both touch hooks marks the long-pressed row as both source and
 * target, and from then on the view takes every event of the gesture. Each move into a new row
 * reports that step to the drag callback, and the release calls remove or drop before both
 * positions reset. setAdapter replaces all three listeners, and the setters override them
 * afterwards.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows the user reorders by dragging: a long press picks a row up, moving reports
 * each row it passes over (DragListener), and releasing drops it there (DropListener); released
 * more than half the list's width to the side, the row is removed instead (RemoveListener). An
 * adapter that implements these listeners is registered with setAdapter.
 */
public class DragSortListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragSortListener extends DropListener, DragListener, RemoveListener {
	}

	private DragListener mDragListener;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private final GestureDetector mLongPress;
	private int mDragFrom = INVALID_POSITION;
	private int mDragTo = INVALID_POSITION;
	private float mDownX;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLongPress = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				// A press between rows or below the last row gives INVALID_POSITION, so no drag
				// starts.
				mDragFrom = mDragTo = pointToPosition((int) e.getX(), (int) e.getY());
				mDownX = e.getX();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any listener the new adapter doesn't implement is cleared, so call the setters after
		// setAdapter.
		mDragListener = adapter instanceof DragListener ? (DragListener) adapter : null;
		mDropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
		mRemoveListener = adapter instanceof RemoveListener ? (RemoveListener) adapter : null;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public boolean isDragging() {
		return mDragFrom != INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mLongPress.onTouchEvent(ev);
		// Intercepting once a row is picked up keeps the children from seeing the rest of the
		// gesture.
		return isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mLongPress.onTouchEvent(ev);
		if (!isDragging())
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Points off any row are skipped, so mDragTo keeps the last row; moving from row 2
				// over rows 3 then 4 calls drag(2, 3), then drag(3, 4).
				if (to != INVALID_POSITION && to != mDragTo) {
					if (mDragListener != null)
						mDragListener.drag(mDragTo, to);
					mDragTo = to;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				// On a 1080-pixel-wide list, a release 600 pixels to either side of the press
				// removes mDragFrom, while 500 pixels drops it at mDragTo.
				if (Math.abs(ev.getX() - mDownX) > getWidth() / 2f) {
					if (mRemoveListener != null)
						mRemoveListener.remove(mDragFrom);
				} else if (mDropListener != null) {
					mDropListener.drop(mDragFrom, mDragTo);
				}
				mDragFrom = mDragTo = INVALID_POSITION;
				break;
			case MotionEvent.ACTION_CANCEL:
				mDragFrom = mDragTo = INVALID_POSITION;
				break;
		}
		return true;
	}
}
