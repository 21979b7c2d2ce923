/*
 * Lets the user switch individual book formats on and off. The disabled set is read from the app
 * property app.disabled-file-extensions when the fragment is created. Each switch change updates
 * that set, enables or disables the matching launcher component, and writes the property back
 * before saving settings.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.cyvevo.books.BookFormat;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.widget.PreferenceListFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FormatPreferenceFragment extends PreferenceListFragment {
    /**
     * Ids of the formats that are currently disabled. It is filled in onCreate and kept in step by
     * onPreferenceChange, which therefore depends on onCreate having run.
     */
    Set<String> disabledFormats = new TreeSet<String>();

    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Splits the property on runs of whitespace, for example "a b" gives [a, b].
        final List<String> exts = Arrays.asList(GlobalUtils.getAppPropertyValue("app.disabled-file-extensions").split("\\s+"));
        for (BookFormat fmt : BookFormat.allBookFormats) {
            for (String ext : fmt.getExtensions()) {
                // A format counts as disabled if any one of its extensions is listed.
                if (exts.contains(ext)) {
                    disabledFormats.add(fmt.getId());
                }
            }
        }

        for (BookFormat fmt : BookFormat.allBookFormats) {
            Preference pref= findPreference("fmt." + fmt.getId());
            if (null != pref) {
                ((TwoStatePreference) pref).setChecked(!disabledFormats.contains(fmt.getId()));
                // Builds the title from the id followed by the other non-empty extensions.
                // Example: id "abc" with extensions "ABC", "" and "xyz" gives "abc, xyz".
                StringBuilder sb = new StringBuilder();
                sb.append(fmt.getId());
                for (String e : fmt.getExtensions()) {
                    if (null != e && e.length() != 0 && !e.equalsIgnoreCase(fmt.getId())) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(e);
                    }
                }
                pref.setTitle(sb.toString());
                // A summary set by the preference layout is kept; otherwise the format's name
                // resource is used.
                if (TextUtils.isEmpty(pref.getSummary())) {
                    pref.setSummary(fmt.getNameResId());
                }
            }
        }
    }

    public boolean onPreferenceChange(Preference pref, Object newval) {
        String k = pref.getKey();
        if (k != null && k.startsWith("fmt.")) {
            for (BookFormat fmt : BookFormat.allBookFormats) {
                // Compares the key text after "fmt." with the id, as a prefix only. The first
                // format in allBookFormats order that matches is handled.
                if (k.regionMatches(4, fmt.getId(), 0, fmt.getId().length())) {
                    // A value that is not a Boolean is treated as a request to disable.
                    boolean enable = (newval instanceof Boolean && (Boolean)newval);
                    if (enable) {
                        disabledFormats.remove(fmt.getId());
                    } else {
                        disabledFormats.add(fmt.getId());
                    }
                    // Each format has its own launcher component in the reader package, named
                    // StartActivityFor plus the id. DONT_KILL_APP keeps that app's process
                    // running.
                    GlobalUtils.getApplication().getPackageManager().setComponentEnabledSetting(
                            new ComponentName("com.cyvevo.reader", "com.cyvevo.reader."+"StartActivityFor" + fmt.getId()),
                            enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    // The property is rebuilt from the whole disabled set, not just the changed
                    // format. Example: disabled formats with extensions "x", "y" and "z" give "x y
                    // z".
                    StringBuilder exts = new StringBuilder();
                    for (BookFormat ft : BookFormat.allBookFormats) {
                        if (disabledFormats.contains(ft.getId())) {
                            for (String ext : ft.getExtensions()) {
                                if (ext != null && ext.length() != 0) {
                                    if (exts.length() > 0) {
                                        exts.append(' ');
                                    }
                                    exts.append(ext);
                                }
                            }
                        }
                    }
                    GlobalUtils.setAppPropertyValue("app.disabled-file-extensions", exts.toString());
                    GlobalUtils.saveAppSettings();
                    // Returning true lets the switch store its new state.
                    return true;
                }
            }
            // An fmt.* key that matches no format is rejected and left unchanged.
            return false;
        } else {
            return super.onPreferenceChange(pref, newval);
        }
    }

    protected String getSharedPreferencesName() {
        return "settings_global";
    }
}
