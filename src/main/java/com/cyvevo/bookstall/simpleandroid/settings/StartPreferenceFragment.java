/*
 * Builds the top settings screen. It fills summaries from stored values, labels the language list,
 * and removes entries that don't apply to this build or mode. Changes to language, night mode,
 * size or theme recreate the activity. The read-rate toggle enables or disables a share activity,
 * and the push toggle is mirrored to the data-holder connector. The nested Model handles the
 * download-directory folder dialog for the activity, saving a folder only after a test file can be
 * created in it.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.cyvevo.books.AppConst;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.util.FileUtils;
import com.cyvevo.widget.PreferenceListFragment;

import java.io.File;
import java.util.Locale;

import net.lanlelin.ui.theme.android.Utils;

public class StartPreferenceFragment extends PreferenceListFragment {
    public StartPreferenceFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();

        updateDirsPreferenceSummary(sp, "setting.bookstore.download_directory", AppSettings.BookStore.getDefaultDownloadDirectory(), 0);
        updateListPreferenceSummary(sp, "gui_night", "Auto", R.string.settings_gui_night_summary);
        updateListPreferenceSummary(sp, "gui_size", "Auto", R.string.settings_gui_size_summary);
        updateListPreferenceSummary(sp, "gui_theme", "CTheme6", R.string.settings_gui_theme_summary);
        // "gui_language"
        ListPreference langPref = (ListPreference) findPreference("gui_language");
        if (langPref != null) {
            // Entry 0 is taken as the system-default choice and gets a bold label. Each other
            // entry shows its code in bold, then its name in the system language and its name in
            // its own language, with first letters title-cased; for example, "de" on an English
            // system gives "de German / Deutsch".
            Locale sysLang = getContext().getResources().getConfiguration().locale;
            CharSequence[] entryValues = langPref.getEntryValues();
            CharSequence[] entries = new CharSequence[entryValues.length];
            entries[0] = Html.fromHtml(String.format("<b>%s</b>", getResources().getString(R.string.settings_gui_language_system)));
            for (int i = 1; i < entryValues.length; ++ i) {
                String lang = entryValues[i].toString();
                String langTrDefSetting = new Locale(lang).getDisplayLanguage(sysLang);
                // The length check keeps charAt(0) from failing when a locale has no display name.
                if (langTrDefSetting.length() > 0)
                    langTrDefSetting = Character.toTitleCase(langTrDefSetting.charAt(0)) + langTrDefSetting.substring(1);
                String langTrTargetSetting = new Locale(lang).getDisplayLanguage(new Locale(lang));
                if (langTrTargetSetting.length() > 0)
                    langTrTargetSetting = Character.toTitleCase(langTrTargetSetting.charAt(0)) + langTrTargetSetting.substring(1);
                entries[i] = Html.fromHtml(String.format("<b>%s</b> %s / %s", lang, langTrDefSetting, langTrTargetSetting));
            }
            langPref.setEntries(entries);
            String lang = sysLang.getLanguage();
            // The summary fallback is the system locale's language code.
            updateListPreferenceSummary(sp, "gui_language", new Locale(lang).getLanguage(), R.string.settings_gui_language_summary);
        }
        TwoStatePreference pushPreference = (TwoStatePreference) findPreference("setting.push_notifications.enabled");
        if (pushPreference != null) {
            // The preference is removed when there is no connector or the connector holds no
            // "push-subscription" value. Otherwise Boolean.valueOf reads the value, so any string
            // other than "true", in any case, shows unchecked.
            String pushSubsctiption = null;
            if (GlobalUtils.getDataHolderConnector() != null) {
                pushSubsctiption = GlobalUtils.getDataHolderConnector().getString("push-subscription");
            }
            if (pushSubsctiption == null) {
                removePreference(getPreferenceScreen(), pushPreference);
            } else {
                pushPreference.setChecked(Boolean.valueOf(pushSubsctiption));
            }
        }

        // When the OPDS category can't be removed, only the OPDS entry itself is removed.
        if (AppSettings.isGermanModeOn() && !removePreference(getPreferenceScreen(), findPreference("opds_preference_category"))) {
            removePreference(getPreferenceScreen(), findPreference("opds_preference"));
        }
        if (!AppConst.COMPONENT_READRATE_APPLICABLE || AppSettings.isGermanModeOn()) {
            removePreference(getPreferenceScreen(), findPreference("readrate_preference_category"));
            removePreference(getPreferenceScreen(), findPreference("readrate_preference"));
            removePreference(getPreferenceScreen(), findPreference("setting.readrate.enabled"));
        }
        // Debug settings are hidden in release builds.
        if ("release".equals(GlobalUtils.getVersionType())) {
            removePreference(getPreferenceScreen(), findPreference("debug_preference"));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean r = super.onPreferenceChange(preference, newValue);
        if (preference.getKey().equals("setting.readrate.enabled")) {
            // The cast relies on this key belonging to a two-state preference. DONT_KILL_APP keeps
            // the running app alive while the share-quote activity is enabled or disabled.
            boolean enabled = (Boolean) newValue;
            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            ComponentName shareQuote = new ComponentName(getActivity().getPackageName(),
                    "com.cyvevo.bookstall.simpleandroid.readrateshare.RRShareQuoteActivity");
            int setting = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            packageManager.setComponentEnabledSetting(shareQuote, setting, PackageManager.DONT_KILL_APP);
        }
        if (preference.getKey().equals("setting.push_notifications.enabled")) {
            if (GlobalUtils.getDataHolderConnector() != null) {
                // Stored as "true" or "false", the form that onCreate reads back with
                // Boolean.valueOf.
                GlobalUtils.getDataHolderConnector().putString("push-subscription", String.valueOf(newValue));
            }
        }
        return r;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("gui_language".equals(key)) {
            // Order matters here. The choice is saved to app settings before language setup and
            // the translation reload. The default Locale is forced so translations load for the
            // new language, then the activity is recreated and the app's processes are asked to
            // quit.
            String lang = sharedPreferences.getString(key, null);
            if (lang != null) {
                GlobalUtils.setAppPropertyValue("app.gui.language", lang);
                GlobalUtils.saveAppSettings();
                GlobalUtils.setupLanguage(getActivity().getBaseContext());
                // Set forced locale for translation.
                Locale.setDefault(new Locale(lang));
                GlobalUtils.loadTranslations();
                getActivity().recreate();
                GlobalUtils.autoQuitOurProcesses(false, false);
            }
        }
        if ("gui_night".equals(key)) {
            // Night mode is reapplied before recreating, so the new activity picks it up.
            Utils.setupDayNightTheme();
            getActivity().recreate();
        } else if ("gui_size".equals(key)) {
            getActivity().recreate();
        } else if ("gui_theme".equals(key)) {
            getActivity().recreate();
        }
        if ("setting.bookstore.download_directory".equals(key)) {
            updateDirsPreferenceSummary(sharedPreferences, "setting.bookstore.download_directory", AppSettings.BookStore.getDefaultDownloadDirectory(), 0);
        }

        // Superclass handling runs last, after any recreate request.
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }

    public static class Model implements FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback {
        @Override
        public boolean onFolderSelectDialogFragmentOk(final String dirpath, String tag, Bundle arg, final DialogFragment dlg) {
            File f = new File(dirpath);
            if (!f.exists() || !f.isDirectory())
                return false;
            // A probe file named with the current time tests write access, since a directory that
            // exists may still be unwritable.
            File ff = new File(f, "test" + System.currentTimeMillis() + ".tmp");
            FileUtils.create(ff, dlg.getActivity(), new FileUtils.CreateCallback() {
                @Override
                public void onCreateResult(DocumentFile d) {
                    // Null means the file couldn't be created; a toast is shown and the dialog
                    // stays open.
                    if (d == null) {
                        Toast.makeText(GlobalUtils.getApplication(), R.string.settings_bookstore_download_directory_no_access, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AppSettings.BookStore.putDownloadDirecory(dirpath);
                        d.delete();
                        // dismissAllowingStateLoss avoids an exception if the callback runs after
                        // the activity has saved its state.
                        dlg.dismissAllowingStateLoss();
                    }
                }
            });
            // Always returns false; on success the dialog is dismissed from the callback instead.
            return false;
        }

        @Override
        public boolean onFolderSelectDialogFragmentCancel(String path, String tag, Bundle arg, DialogFragment dlg) {
            // Cancel returns true with no other action.
            return true;
        }
    }
}
