/*
 * Draws a filled pie wedge that grows with the drawable's level: onLevelChange maps the level
 * range 0 to 10000 linearly onto the span from mFromDegrees to mToDegrees, and draw fills the arc
 * within the bounds from the start angle to the current angle. All settings live in SectorState,
 * which getConstantState hands out so that new drawables can be built from it. A drawable built
 * from a state starts at its start angle and stays empty until its level changes.
 */
package com.cyvevo.bookviewer.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SectorDrawable extends Drawable {
	/**
	 * Top of the Drawable level range, used as the divisor when turning a level into a fraction of
	 * the sweep.
	 */
	private static final float MAX_LEVEL = 10000.0f;

	/**
	 * Reused on every draw to hold the bounds as floats for drawArc, so nothing is allocated per
	 * frame.
	 */
	private RectF frect = new RectF();
	
	static final class SectorState extends Drawable.ConstantState {
		int mChangingConfigurations;

		Paint mPaint;
		int mAlpha = 0xFF;
		boolean mPivotXRel = true;
		float mPivotX = 0.5f;
		boolean mPivotYRel = true;
		float mPivotY = 0.5f;
		float mFromDegrees = 0.0f;
		float mToDegrees = 360.0f;
		float mCurrentDegrees;

		/**
		 * With null this gives an anti-aliased paint and the defaults: a full 0 to 360 sweep with
		 * pivots at the centre. A copy keeps the same Paint object rather than a new one, so a
		 * color filter set through one drawable reaches every drawable sharing that paint.
		 */
		public SectorState(SectorState copy) {
			if (copy != null) {
				mPaint = copy.mPaint;
				mAlpha = copy.mAlpha;
				mPivotXRel = copy.mPivotXRel;
				mPivotX = copy.mPivotX;
				mPivotYRel = copy.mPivotYRel;
				mPivotY = copy.mPivotY;
				// The current angle restarts at the start angle, so a drawable built from this
				// state shows nothing until its level is set.
				mCurrentDegrees = mFromDegrees = copy.mFromDegrees;
				mToDegrees = copy.mToDegrees;
			} else {
				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			}
		}

		@Override
		public Drawable newDrawable() {
			return new SectorDrawable(this);
		}

		@Override
		public Drawable newDrawable(Resources res) {
			return new SectorDrawable(this);
		}

		@Override
		public int getChangingConfigurations() {
			return mChangingConfigurations;
		}
	}

	private SectorState mState;

	/**
	 * Each drawable gets its own SectorState, even when it is built from another drawable's state.
	 */
	private SectorDrawable(SectorState state) {
		mState = new SectorState(state);
	}

	public SectorDrawable(Context context) {
		this((SectorState) null);
	}

	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {
	}

	@Override
	public void draw(Canvas canvas) {
		int saveCount = canvas.save();
		Rect bounds = getBounds();
		SectorState st = mState;
		frect.set(bounds);
		// Sweep is current minus start, and useCenter makes it a wedge; with start 0 and current
		// 90 a quarter pie is filled clockwise from the 3 o'clock direction.
		if (st.mCurrentDegrees > st.mFromDegrees)
			canvas.drawArc(frect, st.mFromDegrees, st.mCurrentDegrees - st.mFromDegrees, true, st.mPaint);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | mState.mChangingConfigurations;
	}

	@Override
	public void setAlpha(int alpha) {
		mState.mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mState.mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return false;
	}

	@Override
	public int getOpacity() {
		Paint p = mState.mPaint;
		// Transparent when there is no xfermode and alpha is 0, opaque when there is no xfermode
		// and alpha is 255, and translucent otherwise.
		return p.getXfermode() == null && (p.getAlpha() == 0) ? PixelFormat.TRANSPARENT
				: ((p.getXfermode() == null && p.getAlpha() == 0xFF) ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT);
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return false;
	}

	@Override
	protected boolean onLevelChange(int level) {
		onBoundsChange(getBounds());
		// With the default 0 to 360 span, level 2500 gives 0 + 360 * 0.25 = 90 degrees.
		mState.mCurrentDegrees = mState.mFromDegrees + (mState.mToDegrees - mState.mFromDegrees)
				* ((float) level / MAX_LEVEL);
		invalidateSelf();
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		invalidateSelf();
	}

	@Override
	public ConstantState getConstantState() {
		// Records the current configuration mask in the shared state before handing it out.
		mState.mChangingConfigurations = getChangingConfigurations();
		return mState;
	}

	@Override
	public int getIntrinsicHeight() {
		return 0;
	}

	@Override
	public int getIntrinsicWidth() {
		return 0;
	}

	@Override
	public boolean getPadding(Rect padding) {
		return false;
	}

}
