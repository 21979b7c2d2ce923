/*
 * Shows a picture scaled to fill the view and, when it overflows, pans across it and back by
 * itself, lets a drag pan it by hand, and on a tap zooms out to the whole picture and back.
 * onMeasure sizes the view and derives the fill scale, the fit scale and the overflow range. The
 * two animations drive a time value through ObjectAnimator, and the setters map that time to an
 * offset and scale and rebuild the shared matrix through updateImageMatrix. Touch handling cancels
 * both animators, pans directly, and on release restarts the fitting animation. Starting either
 * animation cancels the other.
 */
package com.cyvevo.bookstall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class TOCImageView extends ImageView {

	/**
	 * All times are in milliseconds; one scroll cycle is forward pan, pause, return pan, pause,
	 * and ANIM_REPEAT_COUNT cycles run per start.
	 */
	private static final int ANIM_SCROLL_PAUSE_TIME = 500;
	private static final int ANIM_ZOOM_PAUSE_TIME = 3000;
	private static final int ANIM_ZOOM_TIME = 500;
	/**
	 * Pan duration for an overflow of one full view width or height; startScrollAnimation scales
	 * it by the larger overflow ratio.
	 */
	private static final int ANIM_SCROLL_TIME = 30000;
	private static final int ANIM_REPEAT_COUNT = 3;

	private final int touchSlop;
	/**
	 * 8dp converted to pixels, kept free on both sides of the constrained dimension when zoomed
	 * out to minScale.
	 */
	private final int zoomBorder;
	private final Matrix matrix = new Matrix();

	private int scrollTime; // time for animated scrolling of whole image
	private float scrollX; // X position of currently visible part of the
							// picture inside of ImageView
	private float scrollY; // Y position of currently visible part of the
							// picture inside of ImageView
	private int maxScrlX; // maximum horizontal scroll offset
	private int maxScrlY; // maximum vertical scroll offset

	private int minZoomX; // X position when zoomed out
	private int minZoomY; // Y position when zoomed out
	private int maxZoomX; // X position when zoomed in
	private int maxZoomY; // Y position when zoomed in

	private float curScale; // scale of the picture
	private float minScale; // scale of the picture to fit whole inside of
							// ImageView (with border)
	private float maxScale; // scale of the picture to fill ImageView

	private boolean is_down; // whether button is pressed down

	/**
	 * Position in milliseconds on the scroll timeline, driven by ObjectAnimator; kept between runs
	 * so a restarted animation resumes the same phase.
	 */
	private int animationScroll; // stage of the scroll animation
	private int animationZoom;
	AnimatorSet scrollAnimatorSet;
	AnimatorSet zoomAnimatorSet;

	// scroll event
	private boolean is_scrolling; // whether scroll event ia active
	private float touchX;
	private float touchY;
	private float initialX;
	private float initialY;
	private long touchTime;

	// zoom event
	private boolean is_zooming; // whether zoom event ia active

	public TOCImageView(final Context context) {
		this(context, null, 0);
	}

	public TOCImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TOCImageView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		zoomBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		// MATRIX scale type is what makes the offsets and scales passed to setImageMatrix take
		// effect.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * An already running scroll set is left alone, so repeated calls from layout and touch don't
	 * restart it.
	 */
	private synchronized void startScrollAnimation(final int startTimeout) {
		if (scrollAnimatorSet != null)
			return;
		if (zoomAnimatorSet != null) {
			zoomAnimatorSet.cancel();
			zoomAnimatorSet = null;
		}
		if (maxScrlX <= 0 && maxScrlY <= 0)
			return;
		
		final int w = getWidth();
		final int h = getHeight();
		if (w <= 0 || h <= 0)
			return;

		final Drawable drawable = getDrawable();
		if (drawable == null)
			return;

		// The larger of the two overflow-to-size ratios sets the pace, e.g. w=400, h=200,
		// maxScrlY=1000 gives 30000*5 = 150000 ms per pan.
		scrollTime = (int) (ANIM_SCROLL_TIME * ((float) maxScrlX / w > (float) maxScrlY / h ? (float) maxScrlX / w : (float) maxScrlY / h));
		final int animTime = (ANIM_SCROLL_PAUSE_TIME + scrollTime) * 2;

		// Folding the stored position into one cycle lets a drag-derived or earlier position
		// resume at the same phase.
		animationScroll = animationScroll % animTime;
		final ObjectAnimator anim = ObjectAnimator.ofInt(this,
				"animationScroll", animationScroll, animTime * ANIM_REPEAT_COUNT);
		scrollAnimatorSet = new AnimatorSet();
		scrollAnimatorSet.play(anim);
		// Duration equals the remaining span, so the timeline keeps a rate of one unit per
		// millisecond.
		scrollAnimatorSet.setDuration(animTime * ANIM_REPEAT_COUNT - animationScroll);
		scrollAnimatorSet.setInterpolator(new LinearInterpolator());
		scrollAnimatorSet.setStartDelay(startTimeout);
		scrollAnimatorSet.start();
	}

	private synchronized void startZoomAnimation() {
		if (zoomAnimatorSet != null && zoomAnimatorSet.isRunning())
			return;
		if (scrollAnimatorSet != null) {
			scrollAnimatorSet.cancel();
			scrollAnimatorSet = null;
		}

		final int w = getWidth();
		final int h = getHeight();
		if (w <= 0 || h <= 0 || minScale <= 0 || maxScale <= 0)
			return;

		final Drawable drawable =getDrawable();
		if (drawable == null)
			return;

		final int n0 = drawable.getIntrinsicWidth();
		final int n1 = drawable.getIntrinsicHeight();
		if (n0 <= 0 || n1 <= 0)
			return;

		// Targets are captured only when fully zoomed in; a zoom interrupted midway resumes with
		// its earlier targets and phase.
		if (curScale == maxScale) {
			animationZoom = 0;
			maxZoomX = (int) scrollX;
			maxZoomY = (int) scrollY;
			if (maxZoomX < 0)
				maxZoomX = 0;
			if (maxZoomX > maxScrlX)
				maxZoomX = maxScrlX;
			if (maxZoomY < 0)
				maxZoomY = 0;
			if (maxZoomY > maxScrlY)
				maxZoomY = maxScrlY;
			maxZoomY = (int) scrollY;
			// Negative when the fitted picture is smaller than the view, which shifts it right or
			// down to centre it, e.g. (61 - 400) / 2 = -169.
			minZoomX = (int) (n0 * minScale - w) / 2;
			minZoomY = (int) (n1 * minScale - h) / 2;
		}
		final int animTime = ANIM_ZOOM_PAUSE_TIME + ANIM_ZOOM_TIME * 2;

		animationZoom = animationZoom % animTime;
		final ObjectAnimator anim = ObjectAnimator.ofInt(this,
				"animationZoom", animationZoom, animTime);
		zoomAnimatorSet = new AnimatorSet();
		zoomAnimatorSet.play(anim);
		zoomAnimatorSet.setDuration(animTime - animationZoom);
		zoomAnimatorSet.setInterpolator(new LinearInterpolator());
		zoomAnimatorSet.start();
	}

	/**
	 * Cosine ease-in-out from 0 to 1: the fraction 0.25 becomes (cos(1.25π) + 1) / 2 ≈ 0.146, and
	 * 0.5 stays 0.5.
	 */
	private float fractionToScroll(float fraction) {
		if (fraction < 0)
			fraction = 0;
		if (fraction > 1)
			fraction = 1;
		fraction += 1;
		fraction = (float) ((Math.cos(fraction * Math.PI) + 1) * 0.5);
		return fraction;
	}

	/**
	 * Inverse of fractionToScroll: 0.146 gives 2*0.146-1 = -0.707, acos = 0.75π, result 0.25.
	 */
	private float scrollToFraction(float scroll) {
		if (scroll < 0)
			scroll = 0;
		if (scroll > 1)
			scroll = 1;
		scroll = 2 * scroll - 1;
		scroll = (float) (1 - Math.acos(scroll) / Math.PI);
		return scroll;
	}
	
	/**
	 * ObjectAnimator finds this getter and setter by the property name "animationScroll", so
	 * renaming them breaks the animation.
	 */
	public int getAnimationScroll() {
		return animationScroll;
	}

	/**
	 * Fed by the animator; ignored while a finger is down. Timeline of 2*(scrollTime+500): eased
	 * pan from 0 to the maximum, pause there, eased pan back, pause at 0. Both axes use the same
	 * fraction.
	 */
	public void setAnimationScroll(int a) {
		if (is_down)
			return;
		animationScroll = a;
		final int linearTime = scrollTime + ANIM_SCROLL_PAUSE_TIME;
		final int fullTime = linearTime * 2;
		a = a % fullTime;
		float x = maxScrlX;
		float y = maxScrlY;
		if (a <= scrollTime) {
			float f = (float) a / scrollTime;
			f = fractionToScroll(f);
			x *= f;
			y *= f;
		} else if (a < linearTime) {
			a -= scrollTime;
		} else if (a <= linearTime + scrollTime) {
			float f = (float) (a - linearTime) / scrollTime;
			f = fractionToScroll(1 - f);
			x *= f;
			y *= f;
		} else {
			a -= linearTime + scrollTime;
			x = 0;
			y = 0;
		}
		updateImageMatrix(x, y, curScale);
	}
	
	public int getAnimationZoom() {
		return animationZoom;
	}

	/**
	 * Timeline of 4000: eased zoom out over 500, pause at minScale for 3000, eased zoom in over
	 * 500. The end value 4000 folds to 0, where f is 1, leaving the picture fully zoomed in.
	 */
	public void setAnimationZoom(int a) {
		if (is_down)
			return;
		animationZoom = a;
		final int linearTime = ANIM_ZOOM_TIME + ANIM_ZOOM_PAUSE_TIME;
		final int fullTime = linearTime + ANIM_ZOOM_TIME;
		a = a % fullTime;
		float x, y;
		if (a <= ANIM_ZOOM_TIME) {
			float f = 1 - (float) a / ANIM_ZOOM_TIME;
			f = fractionToScroll(f);
			x = minZoomX + (maxZoomX - minZoomX) * f;
			y = minZoomY + (maxZoomY - minZoomY) * f;
			curScale = minScale + (maxScale - minScale) * f;
		} else if (a < linearTime) {
			a -= ANIM_ZOOM_TIME;
			x = minZoomX;
			y = minZoomY;
			curScale = minScale;
		} else if (a <= fullTime) {
			float f = (float) (a - linearTime) / ANIM_ZOOM_TIME;
			f = fractionToScroll(f);
			x = minZoomX + (maxZoomX - minZoomX) * f;
			y = minZoomY + (maxZoomY - minZoomY) * f;
			curScale = minScale + (maxScale - minScale) * f;
		} else { 
			a -= linearTime + ANIM_ZOOM_TIME;
			x = maxZoomX;
			y = maxZoomY;
			curScale = maxScale;
		}
		updateImageMatrix(x, y, curScale);
	}

	/**
	 * Offsets are subtracted after scaling, so a positive scrollX moves the visible window right
	 * across the picture.
	 */
	private void updateImageMatrix(float x, float y, float scale) {
		scrollX = x;
		scrollY = y;
		curScale = scale;
		matrix.setScale(curScale, curScale);
		matrix.postTranslate(-scrollX, -scrollY);
		setImageMatrix(matrix);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm == null) {
			maxScrlX = 0;
			maxScrlY = 0;
			is_scrolling = false;
			curScale = 1f;
			maxScale = 1f;
			minScale = 1f;
		}
		// A new picture restarts the pan from its start.
		if (scrollAnimatorSet != null) {
			scrollAnimatorSet.cancel();
			scrollAnimatorSet = null;
			animationScroll = 0;
		}
		// Started after the layout pass that the new picture asks for, which measures its overflow.
		if (bm != null)
			post(() -> startScrollAnimation(ANIM_SCROLL_PAUSE_TIME));
	}
	
	/**
	 * Unless height is MATCH_PARENT it is forced to half the width; else a non-MATCH_PARENT width
	 * becomes half the height. A 300x900 picture in a 400-wide view gives h=200, maxScale 400/300
	 * ≈ 1.33, minScale (200-16)/900 ≈ 0.20 at 8px border, maxScrlX 0, maxScrlY 1000.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final Drawable drawable = getDrawable();
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		final float n0 = drawable.getIntrinsicWidth();
		final float n1 = drawable.getIntrinsicHeight();
		if (n0 <= 0 || n1 <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		final float aspect = (float) n0 / n1;

		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		final int maxH = (int) (w * 0.5f);
		if (getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
			h = maxH;
		} else if (getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
			w = (int) (h * 0.5f);
		}
		final float scrnAspect = (float) w / h;

		setMeasuredDimension(w, h);

		// A picture wider than the view is fitted by width and filled by height; otherwise the
		// reverse.
		if (aspect > scrnAspect) {
			minScale = (w - zoomBorder * 2) / n0;
			maxScale = h / n1;
		} else {
			minScale = (h - zoomBorder * 2) / n1;
			maxScale = w / n0;
		}
		curScale = maxScale;
		matrix.setScale(curScale, curScale);
		super.setImageMatrix(matrix);
		maxScrlX = (int) (maxScale * n0 - w);
		if (maxScrlX < 0)
			maxScrlX = 0;
		maxScrlY = (int) (maxScale * n1 - h);
		if (maxScrlY < 0)
			maxScrlY = 0;
	}

	/**
	 * A new size invalidates both timelines, so both restart from 0.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		animationScroll = 0;
		animationZoom = 0;
		startScrollAnimation(ANIM_SCROLL_PAUSE_TIME);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for ACTION_DOWN keeps the later events of the gesture coming here.
			is_down = true;
			is_scrolling = false;
			// A touch while zoomed out never drags; its release resumes the zoom cycle.
			is_zooming = (curScale != maxScale);
			touchTime = event.getDownTime();
			touchX = event.getX();
			touchY = event.getY();
			// Only an overflowing picture keeps the parent from intercepting; initialX/Y anchor
			// the drag so the touched point follows the finger.
			if (maxScrlX > 0 || maxScrlY > 0) {
				getParent().requestDisallowInterceptTouchEvent(true);
				initialX = touchX + scrollX;
				initialY = touchY + scrollY;
			}
			if (scrollAnimatorSet != null) {
				scrollAnimatorSet.cancel();
				scrollAnimatorSet = null;
			}
			if (zoomAnimatorSet != null) {
				zoomAnimatorSet.cancel();
				zoomAnimatorSet = null;
			}
			// Freezes the picture where the cancelled animation left it.
			updateImageMatrix(scrollX, scrollY, curScale);
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag starts once movement exceeds touch slop (squared to avoid a root) or after a
			// 500 ms hold.
			if (!is_scrolling && !is_zooming) {
				final int dX = (int) (touchX - event.getX());
				final int dY = (int) (touchY - event.getY());
				if (touchSlop * touchSlop < dX * dX + dY * dY)
					is_scrolling = true;
				else if (event.getEventTime() - touchTime >= 500L)
					is_scrolling = true;
			}
			if (is_scrolling) {
				int x = (int) (initialX - event.getX());
				int y = (int) (initialY - event.getY());
				if (x > maxScrlX)
					x = maxScrlX;
				if (x < 0)
					x = 0;
				if (y > maxScrlY)
					y = maxScrlY;
				if (y < 0)
					y = 0;
				// Dragging always shows the picture at maxScale, clamped to the overflow range.
				updateImageMatrix(x, y, maxScale);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			// After a drag the position is turned back into scroll time, preferring the vertical
			// axis: scrollY 146 of 1000 gives 0.25*scrollTime, in the forward pan. A tap without
			// drag starts the zoom cycle instead.
			if (!is_zooming && is_scrolling) {
				if (maxScrlY > 0) {
					animationScroll = (int) (scrollTime * scrollToFraction(scrollY / maxScrlY));
				} else if (maxScrlX > 0) {
					animationScroll = (int) (scrollTime * scrollToFraction(scrollX / maxScrlX));
				} else {
					animationScroll = 0;
				}
				startScrollAnimation(ANIM_SCROLL_PAUSE_TIME);
			} else
				startZoomAnimation();
			is_scrolling = false;
			is_down = false;
			break;
		}
		return true;
	}

}
