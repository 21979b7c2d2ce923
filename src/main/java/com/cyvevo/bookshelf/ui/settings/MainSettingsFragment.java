/*
 * Builds the main settings screen from R.xml.main_settings and keeps it in step with stored
 * preferences and signed-in cloud accounts. onCreate picks the XML, then removes the debug and
 * rate-app rows when the build type or config calls for it. onCreatePreferences fills the
 * screen-refresh list. Each onResume refreshes summaries and language labels, then calls
 * setAccounts, which maps stored accounts onto up to two cloud rows and one store row. It records
 * them in cloudAccounts and storeAccount, which onPreferenceClick later hands to the account
 * screen. Changing language, theme, night mode or refresh rate recreates the activity so the new
 * value is applied.
 */
package com.cyvevo.bookshelf.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.settings.accounts.CloudAccountFragment;
import com.cyvevo.bookshelf.ui.settings.preference.LogoutPreference;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.widget.PreferenceListFragment;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudType;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.system.storage.AppDirs;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Lazy;

import net.lanlelin.ui.theme.android.Utils;

import org.koin.java.KoinJavaComponent;

public class MainSettingsFragment extends PreferenceListFragment
{
    /**
     * Set only when setAccounts finds a store account and never cleared; when none is found the
     * store row is hidden instead.
     */
    BaseCloudAccount storeAccount;
    /**
     * Index 0 backs account_provider_cloud and index 1 backs account_provider_cloud_2; rebuilt on
     * every setAccounts call.
     */
    ArrayList<BaseCloudAccount> cloudAccounts = new ArrayList<>();
    private final Configs configs = KoinJavaComponent.get(Configs.class);
    /**
     * Lazy, so AppDirs is resolved on the first getValue call, not at construction.
     */
    private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, which builds the preference screen read just below.
        xmlId = R.xml.main_settings;
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceScreen();

        // Comparing against the literal means a null version type simply keeps the debug row.
        if ("release".equals(GlobalUtils.getVersionType())) {
            Preference debug = findPreference("debug");
            PreferenceListFragment.removePreference(screen, debug);
        }

        if (!configs.other.isRateAppEnabled()) {
            Preference rate_app = findPreference("rate_app");
            PreferenceListFragment.removePreference(screen, rate_app);
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        final ListPreference prefsrp = (ListPreference) findPreference("gui_screen_refresh_pages");
        // Values are page counts as strings, with "0" meaning no refresh; for example "6" becomes
        // the plural string for quantity 6 with 6 formatted in.
        CharSequence[] entryValues = new CharSequence[]{"1", "3", "6", "10", "20", "30", "50", "0"};
        String[] entries = new String[entryValues.length];
        for (int i = 0; i < entryValues.length; ++i) {
            try {
                int v = Integer.parseInt(entryValues[i].toString());
                if (v == 0)
                    entries[i] = getResources().getString(R.string.settings_screen_refresh_none);
                else
                    entries[i] = getResources().getQuantityString(R.plurals.settings_screen_refresh_each, v, v);
            } catch (Exception e) {
                // If parsing or resource lookup fails, the raw value is shown and the locale is
                // logged, so every value still has an entry.
                entries[i] = entryValues[i].toString();
                Reporter.logWarning(e, entryValues[i].toString() + " " + getResources().getConfiguration().locale);
            }
        }
        // Entries and values share the same length and order, so position i labels value i.
        prefsrp.setEntries(entries);
        prefsrp.setEntryValues(entryValues);
        // The list is filled either way but shown only when the device model supports display
        // refresh mode.
        prefsrp.setVisible(ModelConfigs.isDisplayRefreshModeEnabled());

    }

    private void updateSummaries(SharedPreferences sharedPreferences) {
        // Each call passes the fallback shown when the key has no stored value.
        updateListPreferenceSummary(sharedPreferences, "gui_night", "Auto", 0);
        updateListPreferenceSummary(sharedPreferences, "gui_theme", Utils.defaultColorTheme(requireContext()), 0);
        updateListPreferenceSummary(sharedPreferences, "gui_screen_refresh_pages", "3", 0);
        updatePreferenceSummary(sharedPreferences, "setting.bookstore.download_directory", appDirs.getValue().getDefaultDownloadDirectory(), 0);

        ListPreference langPref = (ListPreference) findPreference("gui_language");
        if (langPref == null)
            return;
        Locale locale = getContext().getResources().getConfiguration().locale;
        CharSequence[] entries = langPref.getEntryValues();
        CharSequence[] longEntries = new CharSequence[entries.length];
        // Precondition: the entry values are not empty; index 0 is labelled as the system default,
        // and the loop below starts at 1.
        longEntries[0] = Html.fromHtml(String.format("<b>%s</b>", getResources().getString(R.string.settings_gui_language_system)));
        for (int i = 1; i < entries.length; ++i) {

            String temp = entries[i].toString();
            // Name in the current UI language, title-cased; for example value "fr" in an English
            // UI gives "French".
            String locName = new Locale(temp).getDisplayLanguage(locale);
            if (locName.length() > 0)
                locName = Character.toTitleCase(locName.charAt(0)) + locName.substring(1);
            // Name in the language itself: Java returns "français" for "fr", which the next line
            // turns into "Français", giving "fr French / Français".
            String nativeLocName = new Locale(temp).getDisplayLanguage(new Locale(temp));
            if (nativeLocName.length() > 0)
                nativeLocName = Character.toTitleCase(nativeLocName.charAt(0)) + nativeLocName.substring(1);
            longEntries[i] = Html.fromHtml(String.format("<b>%s</b> %s / %s", temp, locName, nativeLocName));


        }
        langPref.setEntries(longEntries);

        String nm = locale.getLanguage();
        // The active configuration's language code is the fallback summary when no language is
        // stored.
        updateListPreferenceSummary(sharedPreferences, "gui_language", new Locale(nm).getLanguage(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is an AppCompatActivity with a support action bar.
        AppCompatActivity act = (AppCompatActivity) requireActivity();
        act.getSupportActionBar().setTitle(R.string.slide_item_settings);
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        updateSummaries(sp);
        // Without the accounts row nothing below runs, including setAccounts, so account rows are
        // left as they were.
        Preference pref = findPreference("accounts");
        if (pref == null)
            return;

        setAccounts();
        // Reset to the empty widget first, so the warning icon disappears once no account needs
        // relogin; the loop stops at the first one that does.
        pref.setWidgetLayoutResource(R.layout.empty);
        for (BaseCloudAccount ca : CloudAccountsStorage.getInstance().getAllAccounts()) {
            if (ca.needRelogin) {
                pref.setWidgetLayoutResource(R.layout.warning_icon_layout);
                break;
            }
        }

        if(!configs.store.isApplicable()){
            pref.setSummary(R.string.all_accounts_summary_without_store);
        }

        // These are literal substring removals; summary text without the exact "ReadRate, " stays
        // unchanged.
        String summ = pref.getSummary().toString().replace("ReadRate, ", "");
        pref.setSummary(summ);

        // GBooks and GDrive are dropped from the summary only while those accounts are temporarily
        // disabled.
        if(ModelConfigs.isTemporaryDisabledGoogleDriveAndBooksAccounts()){
            summ = pref.getSummary().toString().replace("GBooks, GDrive, ", "");
            pref.setSummary(summ);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final FragmentManager manager = requireActivity().getSupportFragmentManager();

        String key = preference.getKey();
        if (key != null) {
            if (key.equals("account_provider_store")) {
                // The top back-stack entry is popped first, then the account screen is pushed as
                // one new entry.
                manager.popBackStack();
                manager.beginTransaction().replace(R.id.settings_fragment_container,
                                CloudAccountFragment.newInstance(storeAccount, false)).addToBackStack(null)
                        .commit();
            } else if (key.equals("account_provider_cloud")) {
                manager.popBackStack();
                manager.beginTransaction().replace(R.id.settings_fragment_container,
                                CloudAccountFragment.newInstance(cloudAccounts.get(0), false)).addToBackStack(null)
                        .commit();

            } else if (key.equals("account_provider_cloud_2")) {
                manager.popBackStack();
                manager.beginTransaction().replace(R.id.settings_fragment_container,
                                CloudAccountFragment.newInstance(cloudAccounts.get(1), false)).addToBackStack(null)
                        .commit();
            }
            else if (key.equals("notifications")) {
                // Opens the system notification settings for this app's package.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
                requireContext().startActivity(intent);
            }
        }

        // The superclass still handles every click, including the keys handled above.
        return super.onPreferenceClick(preference);
    }

    /**
     * The first PelriRa Cloud account goes to account_provider_cloud and the second to
     * account_provider_cloud_2. A third one reaches cloud_2's lookup, but countPocket is then 3,
     * so it is skipped. Only the first matching store account is kept.
     */
    private void setAccounts() {
        // Cleared first, so list positions match the two cloud rows after each resume.
        cloudAccounts.clear();
        int countPocket = 0;
        int countStore = 0;

        for (BaseCloudAccount ca : CloudAccountsStorage.getInstance().getAllAccounts()) {

            if (ca.getCloudID().equals(PelriRaCloud.getCloudID())) {
                LogoutPreference pref;
                if (countPocket == 0) {
                    pref = (LogoutPreference) findPreference("account_provider_cloud");
                } else {
                    pref = (LogoutPreference) findPreference("account_provider_cloud_2");
                }
                countPocket++;
                if (countPocket < 3) {

                    pref.setTitle("Pelrira Cloud");
                    // The cast relies on the matching cloud ID meaning the account is a
                    // PelriRaCloudAccount.
                    PelriRaCloudAccount accountPocket = (PelriRaCloudAccount) ca;
                    pref.setSummary(accountPocket.getShop() != null ? accountPocket.getShop().name + " (" + ca.getUserLogin() + ")" : ca.getUserLogin());
                    pref.setAccount(ca);
                    cloudAccounts.add(ca);
                }
            }

            //only one store account
            if (configs.store.isApplicable() && ((configs.store.legacy.isGraphQLAvailable() && ca.getCloudID().equals(CloudType.GraphQLStore.getId())) ||
                    (!configs.store.legacy.isGraphQLAvailable() && ca.getCloudID().equals(CloudType.Store.getId())))) {
                if (countStore == 0) {
                    countStore++;
                    LogoutPreference pref = (LogoutPreference) findPreference("account_provider_store");
                    pref.setTitle(R.string.pelrira_account_name);
                    pref.setSummary(ca.getUserName() + " (" + ca.getUserEmail() + ")");
                    pref.setAccount(ca);
                    storeAccount = ca;
                }
            }
        }

        // The store row is shown only if a matching store account was found in this pass.
        if (countStore > 0)
            findPreference("account_provider_store").setVisible(true);
        else
            findPreference("account_provider_store").setVisible(false);

        // Example: countPocket 1 shows only the first cloud row; 2 or more shows both.
        findPreference("account_provider_cloud").setVisible(countPocket > 0);
        findPreference("account_provider_cloud_2").setVisible(countPocket > 1);



    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("gui_language".equals(key)) {
            // A null value leaves language settings untouched.
            String lang = sharedPreferences.getString(key, null);
            if (lang != null) {
                GlobalUtils.setAppPropertyValue("app.gui.language", lang);
                GlobalUtils.saveAppSettings();
                GlobalUtils.setupLanguage(requireActivity().getBaseContext());
                // Also sets the JVM default locale, so locale-dependent formatting uses the new
                // language.
                Locale.setDefault(new Locale(lang));
                GlobalUtils.loadTranslations();
                requireActivity().recreate();
                GlobalUtils.autoQuitOurProcesses(false, false);
            }
        } else if ("gui_night".equals(key)) {
            Utils.setupDayNightTheme();
            requireActivity().recreate();
        } else if ("gui_theme".equals(key) || "gui_screen_refresh_pages".equals(key)) {
            requireActivity().recreate();
        } else if ("setting.bookstore.download_directory".equals(key)) {
          // The download directory only needs its summary refreshed; no recreate.
          updatePreferenceSummary(sharedPreferences, "setting.bookstore.download_directory", appDirs.getValue().getDefaultDownloadDirectory(), 0);
        }
        // The superclass is notified after every change, whichever branch ran.
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }

}
