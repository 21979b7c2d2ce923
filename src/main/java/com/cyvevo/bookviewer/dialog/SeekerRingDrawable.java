/*
 * Draws a circular seek ring: a track arc, a progress arc over it whose length follows the level
 * (0 to 10000), a thumb at the progress end and two markers at the track ends. draw and
 * getThumbBounds call updateBounds first, which lays out the arc and places the three child
 * drawables from the angles and bounds. Level, bounds and angle changes clear is_valid to have
 * that layout redone.
 */
package com.cyvevo.bookviewer.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.cyvevo.bookviewer.R;
import net.lanlelin.ui.theme.android.view.Seeker;

public class SeekerRingDrawable extends Drawable implements Seeker.SeekerSectorDrawable {
	/**
	 * Radii as parts of 110: the track and thumb sit at 90/110 of the half-size, the end markers
	 * at 60/110.
	 */
	private static final float TOTAL_SIZE = 110f;
	private static final float INNER_SIZE = 60f;
	private static final float OUTER_SIZE = 90f;
	private static final float MATH_PI = (float) Math.PI;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private int mProgressColor = 0xFF676566;
	private int mRemainColor = 0xFFA4A19A;
	private boolean mStateful;
	private boolean mHaveStateful;
	/**
	 * Degrees on the canvas, 0 pointing right and growing clockwise; angleFrom and angleSweep span
	 * the track, angleProgress its filled part.
	 */
	private float angleProgress, angleFrom;
	private float angleSweep;
	private float angleTotal = 360, anglePadding = 5, angleCenter = 270;
	private Drawable mDrawNeg;
	private Drawable mDrawPos;
	private Drawable mThumb;
	private boolean is_valid;

	public SeekerRingDrawable(Context context) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics()));
		mDrawNeg = context.getResources().getDrawable(R.drawable.seeker_ring_neg);
		mDrawPos = context.getResources().getDrawable(R.drawable.seeker_ring_pos);
		mThumb = context.getResources().getDrawable(R.drawable.seeker_ring_thumb);
		onStateChange(getState());
	}

	@Override
	public void setAngles(float total, float padding, float center) {
		// Clamps total to 15..360 and padding to a third of it, so total 15 with padding 8 keeps
		// padding 5.
		if (total < 15)
			total = 15;
		if (total > 360)
			total = 360;
		if (padding < 0)
			padding = 0;
		if (padding * 3 > total)
			padding = total / 3;
		angleTotal = total;
		anglePadding = padding;
		angleCenter = center;
		is_valid = false;
	}

	/** The markers at the end (pos) and the start (neg) of the ring; null leaves one out. */
	public void setPosNegDrawables(Drawable pos, Drawable neg) {
		mDrawPos = pos;
		mDrawNeg = neg;
		mHaveStateful = false;
		onStateChange(getState());
		is_valid = false;
		invalidateSelf();
	}

	public void setProgressColors(int full, int remain, int width) {
		mProgressColor = full;
		mRemainColor = remain;
		mPaint.setStrokeWidth(width);
	}

	public void setThumbDrawable(Drawable drawable) {
		mThumb = drawable;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void draw(Canvas canvas) {
		updateBounds();
		// Layers: the markers, then the whole track, the progress arc over it, and the thumb on
		// top.
		if (mDrawNeg != null)
			mDrawNeg.draw(canvas);
		if (mDrawPos != null)
			mDrawPos.draw(canvas);
		boolean drawProgress = true;
		mPaint.setColor(mRemainColor);
		canvas.drawArc(mBounds, angleFrom, angleSweep, false, mPaint);
		if (getLevel() <= 0)
			drawProgress = false;
		if (drawProgress) {
			mPaint.setColor(mProgressColor);
			canvas.drawArc(mBounds, angleFrom, angleProgress, false, mPaint);
		}
		if (mThumb != null)
			mThumb.draw(canvas);
	}

	@Override
	protected boolean onLevelChange(int level) {
		is_valid = false;
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		is_valid = false;
	}

	@Override
	public boolean isStateful() {
		// The answer is cached in mStateful until setPosNegDrawables clears mHaveStateful.
		if (!mHaveStateful) {
			if (mThumb != null && mThumb.isStateful())
				mStateful = true;
			else if (mDrawNeg != null && mDrawNeg.isStateful())
				mStateful = true;
			else if (mDrawPos != null && mDrawPos.isStateful())
				mStateful = true;
			else
				mStateful = false;
			mHaveStateful = true;
		}
		return mStateful;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Every non-null child gets the state; the result is true when any of them changed, so the
		// ring is redrawn.
		boolean changed = false;
		if (mThumb != null && mThumb.setState(state))
			changed = true;
		if (mDrawNeg != null && mDrawNeg.setState(state))
			changed = true;
		if (mDrawPos != null && mDrawPos.setState(state))
			changed = true;
		return changed;
	}

	/** Where the thumb is drawn, as of the last layout of the ring; empty without a thumb. */
	@Override
	public void getThumbBounds(Rect r) {
		updateBounds();
		if (mThumb == null)
			r.setEmpty();
		else
			r.set(mThumb.getBounds());
	}

	private void updateBounds() {
		if (!is_valid) {
			// With the defaults and level 5000: angleFrom 270 - 180 + 5 = 95, angleSweep 350,
			// angleProgress 175, so the thumb lands at 270, the top, and the track runs from 95
			// round to 85, with the gap at the bottom.
			float progress = getLevel() / 10000f;
			angleFrom = angleCenter - angleTotal / 2 + anglePadding;
			angleSweep = angleTotal - 2 * anglePadding;
			angleProgress = angleSweep * progress;
			Rect bounds = getBounds();
			int width = bounds.width();
			int height = bounds.height();
			float cx = bounds.exactCenterX();
			float cy = bounds.exactCenterY();
			// The smaller side sets the radius, so 220 by 300 bounds give radius 110, rout 90 and
			// rint 60.
			float radius = Math.min(width, height) * 0.5f;
			float rout = radius * OUTER_SIZE / TOTAL_SIZE;
			float rint = radius * INNER_SIZE / TOTAL_SIZE;
			mBounds.set(cx - rout, cy - rout, cx + rout, cy + rout);
			setBounds(mThumb, angleFrom + angleProgress, cx, cy, rout);
			setBounds(mDrawNeg, angleFrom, cx, cy, rint);
			setBounds(mDrawPos, angleFrom + angleSweep, cx, cy, rint);
		}
	}

	private void setBounds(Drawable dr, float angle, float cx, float cy, float radius) {
		if (dr != null) {
			float w = 0.5f * dr.getIntrinsicWidth();
			float h = 0.5f * dr.getIntrinsicHeight();
			// Centers the drawable at its intrinsic size on the point at this angle; with y
			// growing downward this matches the clockwise angles of drawArc.
			float pcx = cx + (float) Math.cos(angle * MATH_PI / 180f) * radius;
			float pcy = cy + (float) Math.sin(angle * MATH_PI / 180f) * radius;
			dr.setBounds((int) (pcx - w), (int) (pcy - h), (int) (pcx + w), (int) (pcy + h));
		}
	}
}
