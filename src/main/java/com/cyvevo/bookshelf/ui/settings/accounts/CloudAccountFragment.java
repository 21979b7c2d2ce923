/*
 * Shows one cloud account as a preference screen built from R.xml.account, with an identity line,
 * four sync switches and a log out item. newInstance puts only the account's store name and a
 * close flag into the arguments, and onCreatePreferences looks the account up through the
 * CloudAccountsStorage singleton. Every switch change and the logout go back through that same
 * storage. When the lookup finds nothing, no preference is wired and onResume pops the screen off
 * the back stack.
 */
package com.cyvevo.bookshelf.ui.settings.accounts;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.cyvevo.bookshelf.R;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

/**
 * One account: who is signed in, its sync options (kept in the account itself) and log out. The
 * account is found again by its store name; when it is gone the screen closes.
 */
public class CloudAccountFragment extends PreferenceFragmentCompat {
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_CLOSE_SETTINGS = "closeSettingsActivity";
    /**
     * Null when no stored account matches the store name; the preference wiring and the action bar
     * title are then skipped.
     */
    BaseCloudAccount account;

    /**
     * Only the store name and the flag go into the arguments, so a recreated fragment looks the
     * account up in storage instead of holding the object.
     */
    public static CloudAccountFragment newInstance(BaseCloudAccount account, boolean closeSettingsActivity) {
        CloudAccountFragment fragment = new CloudAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT, account.getDbStoreName());
        args.putBoolean(ARG_CLOSE_SETTINGS, closeSettingsActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.account, rootKey);
        // requireArguments throws if the fragment was not created with arguments, as newInstance
        // does.
        account = CloudAccountsStorage.getInstance().findAccountByStoreName(requireArguments().getString(ARG_ACCOUNT));
        if (account == null) return;

        Preference info = findPreference("account_info");
        // The title falls back to the login when there is no user name, and a relogin need
        // replaces the e-mail in the summary.
        info.setTitle(account.getUserName() != null ? account.getUserName() : account.getUserLogin());
        info.setSummary(account.getUserEmail());
        if (account.needRelogin)
            info.setSummary(R.string.account_need_to_relogin);

        bindSwitch("account_sync", account.getSynchronization(), v -> account.setSynchronization(v));
        bindSwitch("account_auto_upload", account.getAutoUpload(), v -> account.setAutoUpload(v));
        bindSwitch("account_show_in_all_books", account.getShowInAllBooks(), v -> account.setShowInAllBooks(v));
        // wifiOnly is a plain field, so its setter assigns it directly while the other three
        // switches call account setters.
        bindSwitch("account_wifi_only", account.wifiOnly, v -> account.wifiOnly = v);

        // The account is deleted only after the user confirms; cancel just dismisses the dialog.
        findPreference("account_logout").setOnPreferenceClickListener(p -> {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.account_logout_question)
                    .setNegativeButton(android.R.string.cancel, (di, i) -> di.dismiss())
                    .setPositiveButton(R.string.log_out, (di, i) -> logout())
                    .show();
            return true;
        });
    }

    /**
     * One boolean callback lets bindSwitch serve account setters and plain fields alike.
     */
    private interface Setter {
        void set(boolean value);
    }

    /** A switch shows the account's flag; a change is written to the account and stored. */
    private void bindSwitch(String key, boolean value, Setter setter) {
        SwitchPreferenceCompat pref = findPreference(key);
        pref.setChecked(value);
        pref.setOnPreferenceChangeListener((p, newValue) -> {
            // The account is changed before it is stored, and returning true lets the switch keep
            // its new state.
            setter.set((Boolean) newValue);
            CloudAccountsStorage.getInstance().updateAccount(account, false);
            return true;
        });
    }

    /** Removes the account, then leaves this screen (or the settings when asked to close them). */
    void logout() {
        CloudAccountsStorage.getInstance().deleteAccount(account);
        if (requireArguments().getBoolean(ARG_CLOSE_SETTINGS))
            requireActivity().finish();
        else
            getParentFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reached when the lookup failed, because onCreatePreferences returned before wiring
        // anything.
        if (account == null) {
            getParentFragmentManager().popBackStack();
            return;
        }
        // The title is set only when the host is an AppCompatActivity with a support action bar.
        if (getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(account.getUserEmail());
    }
}
