/*
 * One Matrix holds the whole image transform. fitImage rebuilds it as a centred fit whenever the
 * size or drawable changes; each pinch step post-multiplies a scale about the fingers' focus, and
 * one-finger moves post a translation. zoom tracks scale relative to the fit and is clamped each
 * step, so the matrix scale stays fitScale times zoom.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image to the view, then zooms with two fingers (between the
 * minimum and maximum zoom, relative to the fitted size) and pans with one.
 */
public class TouchImageView extends AppCompatImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final PointF last = new PointF();
	private float minZoom = 1f;
	private float maxZoom = 3f;
	private float zoom = 1f;
	private float fitScale = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float target = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				// At zoom 2.5 with max 3 and a gesture factor of 1.5, target clamps to 3 and
				// factor is 1.2, so only that remainder reaches the matrix.
				float factor = target / zoom;
				zoom = target;
				// Scaling about the focus keeps the point under the fingers in place.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMinZoom(float min) {
		minZoom = min;
	}

	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	/** Centres the image, scaled to fit the view, at zoom 1. */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		// Before layout, or for a drawable with no intrinsic size, the previous matrix stays.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		// A 1080×1920 view and a 2000×1000 image give min(0.54, 1.92) = 0.54, so the image becomes
		// 1080×540 and moves down (1920 − 540)/2 = 690.
		fitScale = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
		zoom = 1f;
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((vw - fitScale * d.getIntrinsicWidth()) / 2f, (vh - fitScale * d.getIntrinsicHeight()) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					setImageMatrix(matrix);
				}
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// last moves to the finger that stays, so the next pan step doesn't jump.
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				last.set(event.getX(keep), event.getY(keep));
				break;
			default:
				break;
		}
		return true;
	}
}
