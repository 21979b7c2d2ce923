/*
 * Feeds synthetic touch events straight into HidingToolbar.onTouch and records which swipe
 * callback fires. An anonymous subclass overrides both callbacks to append to a list, so the
 * list's order is the order of the reported drags. The test makes one gesture upward past the slop
 * and one downward, and expects exactly one report for each.
 */
package com.cyvevo.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library list hides its toolbar on an upward drag and shows it on a downward one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HidingToolbarTest {

	@Test
	public void dragsBeyondTheSlopAreReportedOnceEachWay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare View serves as the touched list; it is never laid out or attached.
		View list = new View(activity);
		final List<String> swipes = new ArrayList<>();
		HidingToolbar listener = new HidingToolbar(activity, list) {
			@Override public boolean onUpSwipe(float distance) { swipes.add("up"); return true; }
			@Override public boolean onDownnSwipe(float distance) { swipes.add("down"); return true; }
		};
		touch(listener, list, MotionEvent.ACTION_DOWN, 500);
		touch(listener, list, MotionEvent.ACTION_MOVE, 498);   // within the slop: nothing
		// Going from 500 to 300 lowers y by 200 px, an upward drag reported as "up"; the earlier 2
		// px move stays inside the slop.
		touch(listener, list, MotionEvent.ACTION_MOVE, 300);
		touch(listener, list, MotionEvent.ACTION_UP, 300);
		touch(listener, list, MotionEvent.ACTION_DOWN, 300);
		// Going from 300 to 600 is a 300 px downward drag; a single move past the slop must give
		// exactly one "down".
		touch(listener, list, MotionEvent.ACTION_MOVE, 600);
		assertEquals(List.of("up", "down"), swipes);
	}

	private static void touch(HidingToolbar listener, View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, x is fixed at 100, and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		listener.onTouch(view, event);
		event.recycle();
	}
}
