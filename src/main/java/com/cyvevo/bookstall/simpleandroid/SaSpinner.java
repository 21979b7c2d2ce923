/*
 * A Spinner that shrinks its width when the parent caps it with AT_MOST. The width becomes the
 * selected item's natural width plus an offset taken from a dimension resource, instead of the
 * default measure.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import com.cyvevo.bookstall.R;

public class SaSpinner extends Spinner {

	public SaSpinner(Context context) {
		super(context);
		init(context);
	}

	public SaSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SaSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SaSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
		super(context, attrs, defStyleAttr, mode);
		init(context);
	}

	private int mOffset;
	private void init(Context ctx) {
		mOffset = ctx.getResources().getDimensionPixelSize(R.dimen.sa_spinner_offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the AT_MOST case is trimmed, and the result never goes past the parent's limit.
		// EXACTLY and UNSPECIFIED keep the width that super.onMeasure chose.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			setMeasuredDimension(Math.min(getMeasureWidth(), MeasureSpec.getSize(widthMeasureSpec)), getMeasuredHeight());
		}
	}

	/**
	 * Falls back to the width already measured when there is no adapter, no selection (position
	 * -1) or no view. Otherwise it measures a fresh view of the selected item with no constraint.
	 */
	int getMeasureWidth() {
		if (getAdapter() == null) {
			return getMeasuredWidth();
		}
		int position = getSelectedItemPosition();
		if (position >= 0) {
			int widthUnspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			View view = getAdapter().getView(position, null, this);
			if (view != null) {
				view.measure(widthUnspecified, widthUnspecified);
				return view.getMeasuredWidth() + mOffset;
			}
		}
		return getMeasuredWidth();
	}
}
