package com.cyvevo.bookstall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The contents picture: a drag scrolls it, a tap zooms it out, a new picture scrolls by its own overflow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TOCImageViewTest {

	private static void touch(TOCImageView view, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aTapWithAShakeAfterADragZooms() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		TOCImageView view = new TOCImageView(RuntimeEnvironment.getApplication());
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setImageBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
		parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 400, 400);

		// The reader drags the picture 60 px up, then taps it with the finger shaking by one pixel.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(view, MotionEvent.ACTION_MOVE, 100, 40, 50);
		touch(view, MotionEvent.ACTION_UP, 100, 40, 100);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(view, MotionEvent.ACTION_MOVE, 101, 101, 50);
		touch(view, MotionEvent.ACTION_UP, 101, 101, 100);
		assertNotNull(view.zoomAnimatorSet);
	}

	@Test
	public void aNewPictureOfOtherProportionsScrollsByItsOwnOverflow() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout parent = new FrameLayout(activity);
		TOCImageView view = new TOCImageView(activity);
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(parent, new ViewGroup.LayoutParams(400, 400));
		// The view is 400 x 200: a 2:1 picture fits it whole, so there is nothing to scroll.
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		ShadowLooper.idleMainLooper();
		assertNull(view.scrollAnimatorSet);

		// A 400 x 800 picture overflows by 600 px: 90 s a sweep, three rounds of sweep and pause both ways.
		view.setImageBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
		ShadowLooper.idleMainLooper();
		assertEquals((500 + 90000) * 2 * 3, view.scrollAnimatorSet.getDuration());

		// A 400 x 400 picture overflows by 200 px: 30 s a sweep.
		view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		ShadowLooper.idleMainLooper();
		assertEquals((500 + 30000) * 2 * 3, view.scrollAnimatorSet.getDuration());
	}
}
