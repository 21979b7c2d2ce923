/*
 * Opens AboutActivity with the library test environment started and checks two things. The version
 * text must match the versionName the package manager reports. A click on the licence entry must
 * start an ACTION_VIEW intent whose uri path is the licence page.
 */
package com.cyvevo.bookutils.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookstall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About shows the app's version and opens the licence agreement from its licence entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

	/**
	 * LibraryTestSetup is a Kotlin object, reached from Java through INSTANCE; start runs before
	 * each test and stop after it.
	 */
	@Before
	public void start() {
		LibraryTestSetup.INSTANCE.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		LibraryTestSetup.INSTANCE.stop();
	}

	@Test
	public void showsTheVersionAndOpensTheLicence() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals(version, ((TextView) about.findViewById(R.id.about_version_name_id)).getText().toString());

		about.findViewById(R.id.about_lic_id).performClick();
		// getNextStartedActivity gives null if the click started nothing, and getAction below then
		// fails the test.
		Intent licence = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, licence.getAction());
		// Only the uri path is checked, not its scheme or host.
		assertEquals("/en-ch/eula", licence.getData().getPath());
	}
}
