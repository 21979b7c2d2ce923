/*
 * Reads two OPDS settings from the shared user settings file. When a listener is given, it is
 * registered for changes to that file until release. Stored strings are mapped to int constants or
 * a boolean, with defaults when a key is absent.
 */
package com.cyvevo.opds.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevo.books.GlobalUtils;

/** The OPDS settings (kept by the Settings screen's OPDS page in the user's settings), with a change listener. */
public class SettingsManager {
    public static final int COVER_LOAD_NEVER = 0;
    public static final int COVER_LOAD_WIFI_ONLY = 1;
    public static final int COVER_LOAD_ALWAYS = 2;

    private SharedPreferences mPrefs;
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    public SettingsManager(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs = context.getSharedPreferences(GlobalUtils.USR_SETTINGS_NAME, Context.MODE_PRIVATE);
        mListener = listener;
        if (listener != null) mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /** When covers are loaded: COVER_LOAD_NEVER, COVER_LOAD_WIFI_ONLY or COVER_LOAD_ALWAYS. */
    public int getCoverLoadPermission() {
        // An absent key defaults to "wifi_only", and any unrecognised value also maps to
        // COVER_LOAD_WIFI_ONLY.
        String value = mPrefs.getString("opds_pref_cover_load", "wifi_only");
        if ("always".equals(value)) return COVER_LOAD_ALWAYS;
        if ("never".equals(value)) return COVER_LOAD_NEVER;
        return COVER_LOAD_WIFI_ONLY;
    }

    public boolean isOpenBookAfterDownload() {
        // True by default; any stored value other than "open" turns it off.
        return "open".equals(mPrefs.getString("opds_pref_book_after_download", "open"));
    }

    public void release() {
        // Unregisters the same instance the constructor registered. Because the field is then
        // cleared, a second call does nothing.
        if (mListener != null) mPrefs.unregisterOnSharedPreferenceChangeListener(mListener);
        mListener = null;
    }
}
