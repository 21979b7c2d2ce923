package com.cyvevo.support;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives touches both as a plain view listener and from inside a RecyclerView, so one subclass
 * can serve either kind of host. A vertical drag longer than the touch slop is reported once per
 * gesture as an up or down swipe; the touches themselves are never consumed, so the list scrolls.
 */
public abstract class HidingToolbar implements View.OnTouchListener, RecyclerView.OnItemTouchListener {
	public interface IHidingToolbarController {
		public void setLockToolbar(boolean lock);
		public boolean isToolbarShown();
		public boolean isToolbarLocked();
		public boolean isToolbarAnimating();
		/**
		 * Returns a boolean, so callers can tell whether the request was acted on.
		 */
		public boolean showToolbar();
		public boolean hideToolbar();
	}

	private final View view;
	private final int touchSlop;
	private float startY;
	private boolean tracking;

	public HidingToolbar(Activity activity, View view) {
		this.view = view;
		this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/** The finger moved up by {@code distance} pixels; true if the toolbar was hidden. */
	public abstract boolean onUpSwipe(float distance);

	/** The finger moved down by {@code distance} pixels; true if the toolbar was shown. */
	public abstract boolean onDownnSwipe(float distance);

	/** The height of the activity's action bar (its theme's actionBarSize). */
	public static int getToolbarHeight(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
		try {
			int height = a.getDimensionPixelSize(0, 0);
			return height > 0 ? height : Math.round(56 * activity.getResources().getDisplayMetrics().density);
		} finally {
			a.recycle();
		}
	}

	/** The height of the tab strip under the toolbar (48dp, the height of a tab row). */
	public static int getTabsHeight(Activity activity) {
		return Math.round(48 * activity.getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		track(event);
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		track(e);
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		track(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	private void track(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				tracking = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking) {
					// a move without a down (the down went to a child): start measuring here
					startY = event.getY();
					tracking = true;
					break;
				}
				float distance = event.getY() - startY;
				if (Math.abs(distance) > touchSlop) {
					if (distance < 0) {
						onUpSwipe(-distance);
					} else {
						onDownnSwipe(distance);
					}
					// one report a gesture; a further drag is measured from here
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
		}
	}
}
