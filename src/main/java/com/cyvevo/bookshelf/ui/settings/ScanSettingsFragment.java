package com.cyvevo.bookshelf.ui.settings;

import android.os.Bundle;

import com.cyvevo.bookshelf.R;
import com.cyvevo.widget.PreferenceListFragment;

/**
 * Scanner settings: automatic scanning, and the folders to scan (the activity opens the folder
 * dialog on "pref_scan_folder_select").
 */
public class ScanSettingsFragment extends PreferenceListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        xmlId = R.xml.scan_settings;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.settings_scanner_title));
    }
}
