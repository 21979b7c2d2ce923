/*
 * Shows the current values of the logcat level and user e-mail preferences, stored in
 * settings_global, as their summaries. It does this on creation and again whenever one of the two
 * keys changes.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvevo.widget.PreferenceListFragment;

public class DebugPreferenceFragment extends PreferenceListFragment {
	public void onCreate(Bundle b) {
		super.onCreate(b);
		SharedPreferences pref= getPreferenceManager().getSharedPreferences();
		updateListPreferenceSummary(pref, "acra.logcat.level", "debug", 0);
		updateEditPreferenceSummary(pref, "acra.user.email", "", 0);
	}


	/**
	 * Keys other than these two are not passed on to the superclass.
	 */
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		if ("acra.logcat.level".equals(key)) {
			updateListPreferenceSummary(pref, "acra.logcat.level", "debug", 0);
		} else if ("acra.user.email".equals(key)) {
			updateEditPreferenceSummary(pref, "acra.user.email", "", 0);
		}
	}

	protected String getSharedPreferencesName() {
		return "settings_global";
	}
}
