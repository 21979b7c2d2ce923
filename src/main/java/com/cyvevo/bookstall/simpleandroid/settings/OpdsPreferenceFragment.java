/*
 * Keeps the summaries of four OPDS preferences in step with their stored values. onCreate fills
 * all four once from the preference manager, and onSharedPreferenceChanged refreshes only the one
 * whose key changed. The preference XML is not set here: OpdsSettingsActivity passes
 * R.xml.opds_preference through PreferenceListFragment.newInstance.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvevo.widget.PreferenceListFragment;

public class OpdsPreferenceFragment extends PreferenceListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference manager is read only after super.onCreate has set up the base class.
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        updateListPreferenceSummary(sp, "opds_pref_cover_load", "wifi_only", 0);
        updateListPreferenceSummary(sp, "opds_pref_book_after_download", "open", 0);
        updateListPreferenceSummary(sp, "opds_pref_proxy_type", "direct", 0);
        updateEditPreferenceSummary(sp, "opds_pref_proxy_address", "127.0.0.1:4444", 0);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The base handler runs first; the key and default pairs below must stay identical to
        // those in onCreate, so a changed value is shown the same way as its first showing.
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
