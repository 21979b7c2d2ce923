/*
 * Base for the per-cloud account screens: it keeps a preference list of the stored accounts whose
 * cloud ID equals cloudId, which each subclass sets in onCreate. onStart rebuilds that list, and
 * each row opens the account's detail fragment. The base adds the "add" menu item under ITEM_ID
 * for subclasses to find and wire up. After a login, subclasses call switchToCloudAccount, which
 * registers the account and either shows its detail screen or finishes the activity. It may also
 * start the PelriRa Cloud sign-in for a store account and add a home widget for the account's data
 * location.
 */
package com.cyvevo.bookshelf.ui.settings.accounts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.ui.home.HomeActivity;
import com.cyvevo.bookshelf.ui.settings.accounts.common.RegisterAccountUseCase;
import com.cyvevo.bookshelf.ui.settings.accounts.sac.SACPelriraCloudActivity;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.cloud.ReadRateCloud;
import com.cyvevo.cloud.StoreCloud;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CloudAccountListFragment extends PreferenceFragmentCompat {

    /**
     * Shared menu item ID: the base adds the item under it, and subclasses look it up by it.
     */
    static int ITEM_ID = 114;
    /**
     * Mirrors the matching accounts in the order storage returns them and stays in step with the
     * preference rows; subclasses read it for counts and for the first account.
     */
    final List<BaseCloudAccount> accountList = new ArrayList<>();
    protected String cloudId;
    /**
     * Set by subclasses from their arguments; when true, switchToCloudAccount opens no detail
     * screen and the activity is finished.
     */
    protected boolean closeSettingsActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the add item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so accounts added or removed while another screen was shown appear
        // here; by then onCreatePreferences has set the preference screen.
        refreshAccountList();
    }

    protected void setTitle(String title) {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    protected void refreshAccountList() {
        // This local variable shadows the field, so the field is reached through this.accountList
        // below.
        Collection<BaseCloudAccount> accountList = CloudAccountsStorage.getInstance().getAllAccounts();
        int cnt = 0;
        for (BaseCloudAccount account : accountList) if (account.getCloudID().equals(cloudId)) cnt++;
        // The screen is rebuilt whenever any account matches or the number of matching accounts
        // differs from the cached list, so changed accounts and relogin states are shown.
        if (cnt != this.accountList.size() || cnt > 0) {
            PreferenceScreen screen = getPreferenceScreen();
            screen.removeAll();
            this.accountList.clear();
            for (BaseCloudAccount account : accountList) {
                if (account.getCloudID().equals(cloudId)) {
                    this.accountList.add(account);
                    Preference pref = new Preference(screen.getContext());
                    // Rows differ by cloud: login and shop name for PelriRa Cloud, user name for
                    // ReadRateCloud's ID, email plus user name with an e-ink mark for Dropbox, and
                    // email plus user name for the rest. The casts rely on accounts with these IDs
                    // being PelriRaCloudAccount or DropboxCloudAccount.
                    if (cloudId.equals(PelriRaCloud.getCloudID())) {
                        pref.setTitle(account.getUserLogin());
                        PelriRaCloudAccount pbAcc = (PelriRaCloudAccount) account;
                        if (pbAcc.getShop() != null) {
                            pref.setSummary(pbAcc.getShop().name);
                        } else {
                            pref.setSummary("PelriRa Cloud");
                        }
                    } else if (cloudId.equals(ReadRateCloud.getCloudID())) {
                        pref.setTitle(account.getUserName());
                    } else if (cloudId.equals(DropboxCloud.getCloudID())) {
                        DropboxCloudAccount acc = (DropboxCloudAccount) account;
                        pref.setTitle(account.getUserEmail());
                        String summary = account.getUserName();
                        if (acc.isEInk()) summary += " (e-ink)";
                        pref.setSummary(summary);
                    } else {
                        pref.setTitle(account.getUserEmail());
                        pref.setSummary(account.getUserName());
                    }
                    // Each row captures its own account and opens its detail with
                    // closeSettingsActivity false, whatever the field holds.
                    pref.setOnPreferenceClickListener(pref1 -> {
                        requireActivity().getSupportFragmentManager()
                                         .beginTransaction()
                                         .replace(R.id.settings_fragment_container, CloudAccountFragment.newInstance(account, false))
                                         .addToBackStack(null) // name can be null
                                         .commit();
                        return true;
                    });
                    // Accounts flagged for relogin get a warning icon beside the row.
                    if (account.needRelogin) {
                        pref.setWidgetLayoutResource(R.layout.warning_icon_layout);
                    }
                    screen.addPreference(pref);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem item = menu.add(Menu.NONE, ITEM_ID, Menu.NONE, "add");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_plus_big);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // PreferenceFragmentCompat calls this during onCreate, so the screen exists before
        // refreshAccountList clears and fills it.
        setPreferencesFromResource(R.xml.emtpy_list, rootKey);
    }

    void switchToCloudAccount(BaseCloudAccount account) {

        // Registering first means the refresh and the scans below already see the new account.
        RegisterAccountUseCase.execute(account);
        refreshAccountList();

        boolean hasStorageAccount = false;
        boolean needLogin = true;

        Collection<BaseCloudAccount> allAccounts = CloudAccountsStorage.getInstance().getAllAccounts();

        // Set when any PelriRa Cloud account exists, including one just registered.
        for (BaseCloudAccount account2 : allAccounts) {
            String name2 = account2.getCloudID();
            if (PelriRaCloud.getCloudID().equals(name2)) {
                hasStorageAccount = true;
            }
        }
        Collection<BaseCloudAccount> accounts = CloudAccountsStorage.getInstance().getAllAccounts();

        List<BaseCloudAccount> pbCloudAccounts = new ArrayList<>();

        for (BaseCloudAccount acc : accounts) {
            String id = acc.getCloudID();
            if (id.equals("pb_cloud")) {
                pbCloudAccounts.add(acc);
            }
        }

        // needLogin becomes false when any "pb_cloud" account's login equals the new account's
        // email. Example: a new store account with email E and a "pb_cloud" account logged in as E
        // skip the sign-in activity below.
        for (BaseCloudAccount acc : pbCloudAccounts) {
            if (acc != null && acc.getUserLogin() != null) {
                if (acc.getUserLogin().equals(account.getUserEmail())) {
                    needLogin = false;
                }
            }
        }

        CloudAccountFragment fragment = null;
        String backStack = null;

        // A store account with no PelriRa Cloud account, or closeSettingsActivity being set,
        // leaves fragment null, so the activity is finished below.
        if (account instanceof StoreCloudAccount && !hasStorageAccount) {
            backStack = "login";
        } else {
            if (!closeSettingsActivity) {
                fragment = CloudAccountFragment.newInstance(account, false);
            }
        }
        if (fragment != null && !closeSettingsActivity) {
            getActivity().getSupportFragmentManager()
                         .beginTransaction()
                         .replace(R.id.settings_fragment_container, fragment)
                         .addToBackStack(backStack)
                         .commit();
        }
        // Only accounts with StoreCloud's ID are cast to StoreCloudAccount. Its access token is
        // passed to the PelriRa Cloud sign-in activity, and any exception while starting it is
        // printed and ignored.
        if (account.getCloudID().equals(StoreCloud.getCloudID())) {
            StoreCloudAccount sAc = (StoreCloudAccount) account;
            if (needLogin) {
                try {
                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), SACPelriraCloudActivity.class);
                        intent.putExtra("KEY_SAC_ACCESS_TOKEN", sAc.getSacToken().getAccessToken());
                        if (getActivity() != null) {
                            getActivity().startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
        // A null fragment means no detail screen replaced this one, so the settings activity is
        // closed.
        if (fragment == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // This runs even after finish. Only Dropbox, Google Drive, Google Books and PelriRa
        // Cloud give a location, so other clouds add no widget.
        DataLocation dataLocation = getDataLocation(account);
        if (dataLocation != null) {
            HomeActivity.startAddNewWidget(null, dataLocation);
        }
    }

    @Nullable
    private DataLocation getDataLocation(BaseCloudAccount account) {
        if (DropboxCloud.getCloudID().equals(account.getCloudID())) {
            return new DataLocation(DataLocation.SourceType.dropbox, "/", "Dropbox", account.getDbStoreName());
        }
        if (GoogleDriveCloud.getCloudID().equals(account.getCloudID())) {
            return new DataLocation(DataLocation.SourceType.gdrive, "/", "Google Drive", account.getDbStoreName());
        }
        if (GoogleBooksCloud.getCloudID().equals(account.getCloudID())) {
            return new DataLocation(DataLocation.SourceType.gbooks, "7", "Google Books", account.getDbStoreName());
        }

        if (PelriRaCloud.getCloudID().equals(account.getCloudID())) {
            return new DataLocation(DataLocation.SourceType.pb_cloud, "/", "PelriRa Cloud", account.getDbStoreName());
        }
        return null;
    }

    /**
     * True only when the permission is currently granted to the host activity.
     */
    boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a toast when the platform suggests a rationale, then requests in every case; the
     * answer arrives in onRequestPermissionsResult under request code 9588.
     */
    void requestPermission(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
            Toast.makeText(requireActivity(), "Get account permission allows us to list your google books account", Toast.LENGTH_LONG).show();
        }
        requestPermissions(new String[]{permission}, 9588);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first requested permission is checked: on grant the list is rebuilt, and denial
        // leaves it as it was.
        if (requestCode == 9588 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAccountList();
        }
    }
}
