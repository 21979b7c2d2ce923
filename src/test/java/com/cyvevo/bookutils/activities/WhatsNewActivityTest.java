/*
 * Opens WhatsNewActivity and checks its pager: two pages, and the first page's title. On the last
 * page, the app's version code is written to the whats_new_shown_version preference only once that
 * page has been shown for three seconds, and at two seconds it still reads the default 0.
 */
package com.cyvevo.bookutils.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** What's New pages through its two screens and marks itself seen once the last one has shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhatsNewActivityTest {

	@Test
	public void lastPageShownForThreeSecondsRecordsTheVersion() {
		GlobalUtils.initLightGlobals(RuntimeEnvironment.getApplication());
		WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("A new library", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());

		pager.setCurrentItem(1);
		// Two seconds of main-looper time on the last page are not yet enough, so the preference
		// still holds 0.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, GlobalUtils.getAppSharedPreference().getInt("whats_new_shown_version", 0));
		// One more second makes three in total, and the version should now be saved.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A version code of 0 could not be told apart from the preference's default.
		assertNotEquals(0, GlobalUtils.getVersionCode());
		assertEquals(GlobalUtils.getVersionCode(), GlobalUtils.getAppSharedPreference().getInt("whats_new_shown_version", 0));
	}
}
