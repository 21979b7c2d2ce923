/*
 * Shows the OPDS settings screen from R.xml.opds_settings and keeps the summaries of four
 * preferences in step with their stored values. onCreate fills all four once, and
 * onSharedPreferenceChanged refreshes only the one whose key changed, using the same key and
 * default pairs.
 */
package com.cyvevo.bookshelf.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvevo.bookshelf.R;
import com.cyvevo.widget.PreferenceListFragment;

public class OpdsSettingsFragment extends PreferenceListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the resource id is already in place while the base
        // class's onCreate runs.
        xmlId = R.xml.opds_settings;
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        updateListPreferenceSummary(sp, "opds_pref_cover_load", "wifi_only", 0);
        updateListPreferenceSummary(sp, "opds_pref_book_after_download", "open", 0);
        updateListPreferenceSummary(sp, "opds_pref_proxy_type", "direct", 0);
        updateEditPreferenceSummary(sp, "opds_pref_proxy_address", "127.0.0.1:4444", 0);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The base handler runs first; any other key gets no summary refresh here, and these
        // defaults must match those in onCreate.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if ("opds_pref_cover_load".equals(key)) {
            updateListPreferenceSummary(sharedPreferences, "opds_pref_cover_load", "wifi_only", 0);
        } else if ("opds_pref_book_after_download".equals(key)) {
            updateListPreferenceSummary(sharedPreferences, "opds_pref_book_after_download", "open", 0);
        } else if ("opds_pref_proxy_type".equals(key)) {
            updateListPreferenceSummary(sharedPreferences, "opds_pref_proxy_type", "direct", 0);
        } else if ("opds_pref_proxy_address".equals(key)) {
            updateEditPreferenceSummary(sharedPreferences, "opds_pref_proxy_address", "127.0.0.1:4444", 0);
        }
    }
}
