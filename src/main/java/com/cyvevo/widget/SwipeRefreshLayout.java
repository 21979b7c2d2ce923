package com.cyvevo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout whose "can the content still scroll up" answer comes from the page
 * shown in it (its SwipeRefreshProvider), since the pages swap under one layout.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

	public interface SwipeRefreshProvider {
		/** True keeps the pull from starting a refresh. */
		boolean canChildScrollUp(SwipeRefreshLayout layout);
	}

	private SwipeRefreshProvider mProvider;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeRefreshProvider(SwipeRefreshProvider provider) {
		mProvider = provider;
	}

	@Override
	public boolean canChildScrollUp() {
		return mProvider != null ? mProvider.canChildScrollUp(this) : super.canChildScrollUp();
	}
}
