/*
 * Wraps another drawable and passes drawing, state, visibility, alpha, colour filter, opacity and
 * size through to it, while adding fixed extra padding per side to whatever padding the inner
 * drawable reports. The inner drawable and the four paddings live in a PaddingState, which is also
 * this drawable's ConstantState; cloning through it builds a fresh inner drawable from the inner
 * one's own constant state and copies the paddings. The wrapper registers as the inner drawable's
 * callback and relays invalidate and schedule requests upward as itself.
 */
package net.lanlelin.ui.theme.android;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class PaddingDrawable extends Drawable implements Drawable.Callback {
	/**
	 * Leaves the state with no inner drawable and all paddings zero.
	 */
	PaddingDrawable() {
		this(null, null);
	}

	/**
	 * A null state gives an empty PaddingState, while a non-null one clones its inner drawable for
	 * this new owner.
	 */
	private PaddingDrawable(PaddingState state, Resources res) {
		/**
		 * конструктор для ConstantState
		 */
		mPaddingState = new PaddingState(state, this, res);
	}

	public PaddingDrawable(Drawable dr, int pad) {
		this(dr, pad, pad, pad, pad);
	}

	/**
	 * Builds an empty state and then fills it in; registering as callback lets the inner
	 * drawable's redraw requests reach this wrapper's host.
	 */
	public PaddingDrawable(Drawable dr, int pl, int pt, int pr, int pb) {
		this(null, null);
		mPaddingState.mDrawable = dr;
		mPaddingState.mPadLeft = pl;
		mPaddingState.mPadTop = pt;
		mPaddingState.mPadRight = pr;
		mPaddingState.mPadBottom = pb;
		if (dr != null)
			dr.setCallback(this);
	}

	/**
	 * Holds the clonable state: the inner drawable, the four extra paddings, a saved configuration
	 * mask and a lazily computed flag for whether the inner drawable can be cloned.
	 */
	static final class PaddingState extends ConstantState {
		Drawable mDrawable;
		int mPadLeft;
		int mPadTop;
		int mPadRight;
		int mPadBottom;
		int mChangingConfigurations;
		boolean mCanConstantState;
		boolean mCheckedConstantState;

		/**
		 * With orig given, the copy gets a new inner drawable from orig's drawable constant state,
		 * using res when it is non-null, and the clone check is marked done and true.
		 */
		PaddingState(PaddingState orig, PaddingDrawable owner, Resources res) {
			if (orig != null) {
				if (res != null)
					mDrawable = orig.mDrawable.getConstantState().newDrawable(res);
				else
					mDrawable = orig.mDrawable.getConstantState().newDrawable();
				// Callbacks from the cloned inner drawable go to the new wrapper, not to the
				// original one.
				mDrawable.setCallback(owner);
				mPadLeft = orig.mPadLeft;
				mPadTop = orig.mPadTop;
				mPadRight = orig.mPadRight;
				mPadBottom = orig.mPadBottom;
				mCanConstantState = mCheckedConstantState = true;
			}
		}

		@Override
		public Drawable newDrawable() {
			return new PaddingDrawable(this, null);
		}

		@Override
		public Drawable newDrawable(Resources res) {
			return new PaddingDrawable(this, res);
		}

		@Override
		public int getChangingConfigurations() {
			return mChangingConfigurations;
		}

		/**
		 * Checks only once whether the inner drawable has a constant state and caches the answer;
		 * getConstantState relies on it.
		 */
		boolean canConstantState() {
			if (!mCheckedConstantState) {
				mCanConstantState = (mDrawable.getConstantState() != null);
				mCheckedConstantState = true;
			}
			return mCanConstantState;
		}
	}

	private PaddingState mPaddingState;
	private boolean mMutated;

	/**
	 * drawable Callback
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void invalidateDrawable(Drawable who) {
		// Reports the wrapper rather than the inner drawable as the thing to redraw, so the host
		// acts on the drawable it actually holds.
		final Callback callback = getCallback();
		if (callback != null)
			callback.invalidateDrawable(this);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		final Callback callback = getCallback();
		if (callback != null)
			callback.scheduleDrawable(this, what, when);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		final Callback callback = getCallback();
		if (callback != null)
			callback.unscheduleDrawable(this, what);
	}

	/**
	 * Drawable-specific
	 */
	@Override
	public void draw(Canvas canvas) {
		mPaddingState.mDrawable.draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		// Merges the wrapper's own mask, the saved one and the inner drawable's mask.
		return super.getChangingConfigurations() | mPaddingState.mChangingConfigurations | mPaddingState.mDrawable.getChangingConfigurations();
	}

	@Override
	public boolean getPadding(Rect padding) {
		// Starts from the inner padding and adds the extra sides, so inner left 4 plus mPadLeft 6
		// gives 10. The OR of the four extras is zero only when every one is zero.
		final boolean pad = mPaddingState.mDrawable.getPadding(padding);
		padding.left += mPaddingState.mPadLeft;
		padding.right += mPaddingState.mPadRight;
		padding.top += mPaddingState.mPadTop;
		padding.bottom += mPaddingState.mPadBottom;
		return pad || (mPaddingState.mPadLeft | mPaddingState.mPadRight | mPaddingState.mPadTop | mPaddingState.mPadBottom) != 0;
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		mPaddingState.mDrawable.setVisible(visible, restart);
		// The inner drawable's visibility is set first, but the result reports only whether the
		// wrapper's own visibility changed.
		return super.setVisible(visible, restart);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaddingState.mDrawable.setAlpha(alpha);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public int getAlpha() {
		return mPaddingState.mDrawable.getAlpha();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaddingState.mDrawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return mPaddingState.mDrawable.getOpacity();
	}

	@Override
	public boolean isStateful() {
		return mPaddingState.mDrawable.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		final boolean changed = mPaddingState.mDrawable.setState(state);
		// Sends the current bounds to the inner drawable again after it takes the new state.
		onBoundsChange(getBounds());
		return changed;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// The inner drawable fills the full bounds; the extra padding is only reported through
		// getPadding and is not applied here.
		mPaddingState.mDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	@Override
	public int getIntrinsicWidth() {
		return mPaddingState.mDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mPaddingState.mDrawable.getIntrinsicHeight();
	}

	@Override
	public ConstantState getConstantState() {
		// Returns the shared state only when the inner drawable can be cloned, saving the current
		// configuration mask into it first; otherwise it returns null.
		if (mPaddingState.canConstantState()) {
			mPaddingState.mChangingConfigurations = getChangingConfigurations();
			return mPaddingState;
		}
		return null;
	}

	@Override
	public Drawable mutate() {
		// Mutates only once: when super.mutate returns this, the inner drawable is mutated as
		// well, so later changes to it stay apart from drawables sharing its state.
		if (!mMutated && super.mutate() == this) {
			mPaddingState.mDrawable.mutate();
			mMutated = true;
		}
		return this;
	}

	public Drawable getDrawable() {
		return mPaddingState.mDrawable;
	}
}
