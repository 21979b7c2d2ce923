/*
 * Preference fragment for the OPDS settings screen that shows each list or text preference's
 * current value as its summary. Summaries are filled once when the fragment is created and again
 * whenever one of the six keys changes. Both paths read SharedPreferences with the same default
 * for each key, so a key that was never written shows its default.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import com.cyvevo.settings.AppSettings;
import com.cyvevo.widget.PreferenceListFragment;

public class OpdsPrefListFragment extends PreferenceListFragment {

	static public OpdsPrefListFragment newInstance(int xmlId) {
		OpdsPrefListFragment frag = new OpdsPrefListFragment();
		Bundle args = new Bundle();
		args.putInt("arg.xml", xmlId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		// Filled here because no change event fires for values that are already stored.
		SharedPreferences prefs = mPreferenceManager.getSharedPreferences();
		
		updateListPreferenceSummary(prefs, "opds_pref_cover_load", "wifi_only");
		updateEditPreferenceSummary(prefs, "opds_pref_download_directory", AppSettings.Opds.PREF_DOWNLOAD_DIRECTORY_DEFAULT);
		updateListPreferenceSummary(prefs, "opds_pref_book_after_download", "ask");
		updateListPreferenceSummary(prefs, "opds_pref_archive_after_download", "ask");
		updateListPreferenceSummary(prefs, "opds_pref_proxy_type", "direct");
		updateEditPreferenceSummary(prefs, "opds_pref_proxy_address", "127.0.0.1:4444");

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);
		
		// The defaults below must match those in onCreate, or a key would show a different summary
		// before and after its first change.
		if("opds_pref_cover_load".equals(key))
			updateListPreferenceSummary(sharedPreferences, "opds_pref_cover_load", "wifi_only");
		else if("opds_pref_download_directory".equals(key))
			updateEditPreferenceSummary(sharedPreferences, "opds_pref_download_directory", AppSettings.Opds.PREF_DOWNLOAD_DIRECTORY_DEFAULT);
		else if("opds_pref_book_after_download".equals(key))
			updateListPreferenceSummary(sharedPreferences, "opds_pref_book_after_download", "ask");
		else if("opds_pref_archive_after_download".equals(key))
			updateListPreferenceSummary(sharedPreferences, "opds_pref_archive_after_download", "ask");
		else if("opds_pref_proxy_type".equals(key))
			updateListPreferenceSummary(sharedPreferences, "opds_pref_proxy_type", "direct");
		else if("opds_pref_proxy_address".equals(key))
			updateEditPreferenceSummary(sharedPreferences, "opds_pref_proxy_address", "127.0.0.1:4444");

	}

	void updateEditPreferenceSummary(SharedPreferences prefs, String key, String defaultTitle) {
		EditTextPreference editTextPreference = (EditTextPreference)findPreference(key);
		if (editTextPreference != null) {
			// Also writes the value into the preference text, so the edit dialog opens with the
			// stored or default value.
			String value = prefs.getString(key, defaultTitle);
			editTextPreference.setText(value);
			editTextPreference.setSummary(value);
		}
	}
	
	void updateListPreferenceSummary(SharedPreferences prefs, String key, String defValue) {
		ListPreference pref = (ListPreference)findPreference(key);
		if (pref != null) {
			String value = prefs.getString(key, defValue);  
			if (value != null) {
				// getEntry reflects the preference's own value; only when it is null is the entry
				// found from the stored value, e.g. "ask" at index 1 of getEntryValues shows
				// getEntries()[1]. A value not in the list sets the summary to null.
				CharSequence entry = pref.getEntry();
				if (entry == null) {
					int index = getEntryValueIndex(pref, value);
					if (index >= 0)
						entry = pref.getEntries()[index];
					else
						entry = null;
				}
				pref.setSummary(entry);
			}
		}
	}

	/**
	 * Linear search by equals over the entry values; returns -1 when the value is absent.
	 */
	private int getEntryValueIndex(ListPreference pref, String value) {
		CharSequence[] entries = pref.getEntryValues();
		for (int i = 0; i < entries.length; ++i) {
			if (value.equals(entries[i])) 
				return i;
		}
		return -1;
	}
}
