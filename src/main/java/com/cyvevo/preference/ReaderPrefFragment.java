package com.cyvevo.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.cyvevo.bookviewer.OptionsActivity;

/**
 * One page of the reader's options (argument "settings": the subset, e.g. "format_color"). The
 * subset's screen is filled with the reader-library properties under the screen's key (book tags
 * for "doc_props"); "auto_open" names a preference to open at once.
 */
public class ReaderPrefFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((OptionsActivity) getActivity()).setReaderPrefFragment(this);
		initPreferences();
	}

	@Override
	public void onDestroy() {
		OptionsActivity activity = (OptionsActivity) getActivity();
		if (activity != null && activity.getReaderPrefFragment() == this)
			activity.setReaderPrefFragment(null);
		super.onDestroy();
	}

	/** Builds the page anew (also after the language or the advanced switch changed). */
	public void initPreferences() {
		OptionsActivity activity = (OptionsActivity) getActivity();
		Bundle args = getArguments();
		String subset = args != null ? args.getString("settings") : null;
		int xml = activity.getPreferenceResourceByName(subset);
		if (xml == 0)
			return;
		setPreferenceScreen(null);
		addPreferencesFromResource(xml);
		PreferenceScreen screen = getPreferenceScreen();
		if (screen.getKey() != null)
			activity.fillPreferencies(getPreferenceManager(), screen, screen.getKey(), "doc_props".equals(subset));
		activity.removeInvalidProps(screen);
		String open = args.getString("auto_open");
		if (open != null) {
			// Once only: a rebuild does not open it again.
			args.remove("auto_open");
			Preference pref = findPreference(open);
			for (int i = 0; pref != null && i < screen.getRootAdapter().getCount(); i++)
				if (screen.getRootAdapter().getItem(i) == pref)
					screen.onItemClick(null, null, i, 0);
		}
	}
}
