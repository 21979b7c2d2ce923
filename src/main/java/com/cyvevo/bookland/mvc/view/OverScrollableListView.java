/*
 * A `ListView` that always allows vertical over-scroll of up to 200 density-independent pixels,
 * whatever limit the framework passes in.
 */
package com.cyvevo.bookland.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class OverScrollableListView extends ListView {

	private Context mContext;
	private int mMaxYOverscrollDistance;

	public OverScrollableListView(Context context) {
		super(context);

		mContext = context;
		initOverScrollableListView();
	}

	public OverScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initOverScrollableListView();
	}

	public OverScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mContext = context;
		initOverScrollableListView();
	}

	private void initOverScrollableListView() {
		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		final float density = metrics.density;

		// Converted to physical pixels once at construction. For example, a density of 2.0 gives
		// 400 px.
		mMaxYOverscrollDistance = (int) (200 * density);

	}

	/**
	 * Only the vertical limit is replaced. Every other argument, including the horizontal limit,
	 * passes through unchanged.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}
	
}
