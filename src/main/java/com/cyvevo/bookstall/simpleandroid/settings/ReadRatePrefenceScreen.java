/*
 * After the base class handles a preference change, changing setting.readrate.enabled turns the
 * quote-sharing activity component in this package on or off, without killing the app. The base
 * class's result is returned unchanged.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.preference.Preference;

import com.cyvevo.widget.PreferenceListFragment;

public class ReadRatePrefenceScreen extends PreferenceListFragment {

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean res = super.onPreferenceChange(preference, newValue);
		if (preference.getKey().equals("setting.readrate.enabled")) {
			// The cast assumes a Boolean value. The component state follows the new value whatever
			// super returned.
			boolean enabled = (Boolean) newValue;
			getActivity().getApplicationContext().getPackageManager().setComponentEnabledSetting(
					new ComponentName(getActivity().getPackageName(), "com.cyvevo.bookstall.simpleandroid.readrateshare.RRShareQuoteActivity"),
					enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
		}
		return res;
	}
}
