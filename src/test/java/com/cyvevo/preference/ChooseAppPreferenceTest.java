/*
 * Drives ChooseAppPreference inside a bare PreferenceActivity whose package manager knows two
 * apps, one of them answering both queries. The test clicks the preference, reads the labels from
 * the dialog's PickAppsAdapter items, taps one, and then reads the default SharedPreferences under
 * the preference's key.
 */
package com.cyvevo.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The dialog lists the apps that answer text sharing, then search, once each; a tap stores the pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseAppPreferenceTest {
	/**
	 * An empty host gives the preference a real PreferenceManager and a context that can show a
	 * dialog; Robolectric needs it public and static to build it.
	 */
	public static class Host extends PreferenceActivity {}

	// The preference reads its reader property from the engine, which the app's start loads.
	@Before
	public void setUp() {
		LibraryTestSetup.INSTANCE.start(ApplicationProvider.getApplicationContext());
	}

	@After
	public void tearDown() {
		LibraryTestSetup.INSTANCE.stop();
	}

	/**
	 * Builds a package manager entry whose activity is pkg plus .Main; the label goes in
	 * nonLocalizedLabel, which ResolveInfo.loadLabel returns without reading any resources.
	 */
	private static ResolveInfo app(String pkg, String label) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		ri.nonLocalizedLabel = label;
		return ri;
	}

	@Test
	public void listsAnsweringAppsAndStoresThePick() {
		PreferenceActivity act = Robolectric.buildActivity(Host.class).setup().get();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(send, app("org.notes", "Notes"));
		// Notes answers both sharing and search, so the dialog has to drop its second entry;
		// Dictionary answers search only.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEARCH), app("org.notes", "Notes"));
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEARCH), app("org.dict", "Dictionary"));
		PreferenceScreen screen = act.getPreferenceManager().createPreferenceScreen(act);
		ChooseAppPreference pref = new ChooseAppPreference(act, null);
		// The pick is stored under this key and read back at the end.
		pref.setKey("dict_app");
		screen.addPreference(pref);

		pref.performClick(screen);
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Text sharing and search: this app's own screens that answer them, Notes once, Dictionary.
		java.util.List<String> labels = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(String.valueOf(((PickAppsAdapter.Item) list.getAdapter().getItem(i)).label));
		assertEquals(1, java.util.Collections.frequency(labels, "Notes"));
		// indexOf gives -1 if Dictionary is missing, and getView would then throw instead of
		// failing an assertion.
		int dict = labels.indexOf("Dictionary");
		list.performItemClick(list.getAdapter().getView(dict, null, list), dict, dict);
		// Runs the work the click posted, so the stored value is in place before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The value is the package, a slash, then the activity name, here org.dict and
		// org.dict.Main from app().
		assertEquals("org.dict/org.dict.Main",
				PreferenceManager.getDefaultSharedPreferences(act).getString("dict_app", null));
	}
}
