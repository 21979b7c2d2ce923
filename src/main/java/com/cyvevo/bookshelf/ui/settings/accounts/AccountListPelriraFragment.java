/*
 * Lists the PelriRa Cloud accounts held in cloud account storage and decides where adding an
 * account leads. onCreate fixes cloudId, so the base class's onStart refresh fills accountList
 * before onResume reads it. onResume may set isPbCloudRegistered from the current store account
 * and the "pb_cloud" accounts. That flag picks between the chooser fragment and the plain login
 * fragment, both for a one-time autostart and for the add menu item. The add item is shown only
 * while canAddedMore allows it.
 */
package com.cyvevo.bookshelf.ui.settings.accounts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.cloud.PelriRaCloud;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Account list for PelriRa Cloud. The add button opens either the plain login screen or a
 * chooser, depending on isPbCloudRegistered.
 */
public class AccountListPelriraFragment extends CloudAccountListFragment {
    /**
     * Resolved from Koin when the fragment is constructed; its auth and store sections drive the
     * setup wizard choice and the add-item rules.
     */
    private final Configs configs = KoinJavaComponent.get(Configs.class);

    /**
     * Null until onCreateOptionsMenu runs, which is why onResume checks it before updating
     * visibility.
     */
    private MenuItem itemAdd;
    private boolean isPbCloudRegistered = false;
    private BaseCloudAccount storeAcc = null;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onStart, where the base class filters stored accounts by this ID.
        cloudId = PelriRaCloud.getCloudID();
    }

    @Override
    public void onResume() {
        super.onResume();

        Collection<BaseCloudAccount> accounts = CloudAccountsStorage.getInstance().getAllAccounts();

        List<BaseCloudAccount> accCloud = new ArrayList<>();

        setTitle("PelriRa Cloud");

        storeAcc = CloudAccountsStorage.getInstance().getCurrentStoreAccount();

        for (BaseCloudAccount a : accounts) {
            String name = a.getCloudID();
            if (name.equals("pb_cloud")) {
                accCloud.add(a);
            }
        }
        // The flag becomes true when a store account exists and either no "pb_cloud" account
        // exists, or some "pb_cloud" account has a non-null email that differs from the store
        // account's. Example: store email A with cloud accounts A and B sets it, because B
        // differs; with only A it is left as it was.
        if (storeAcc != null && accCloud.isEmpty()) {
            isPbCloudRegistered = true;
        } else if (storeAcc != null) {
            for (BaseCloudAccount a : accCloud) {

                if (a != null && storeAcc != null && a.getUserEmail() != null) {
                    if (!a.getUserEmail().equals(storeAcc.getUserEmail())) {
                        isPbCloudRegistered = true;
                    }
                }
            }
        }

        // Removing the key makes the autostart happen once: later resumes, such as returning from
        // the login screen, find it absent, and getBoolean yields false. It navigates only when no
        // PelriRa Cloud account is listed yet.
        if (getArguments() != null && getArguments().getBoolean("EXTRA_AUTOSTART")) {
            getArguments().remove("EXTRA_AUTOSTART");
            if (accountList.isEmpty()) {
                if (isPbCloudRegistered) {
                    Fragment fragment = new PbloudOrRrActivateFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_pb_cloud", true);
                    fragment.setArguments(args);
                    requireActivity().getSupportFragmentManager()
                                     .beginTransaction()
                                     .replace(R.id.settings_fragment_container, fragment)
                                     .addToBackStack("choose_login")
                                     .commit();
                } else {
                    requireActivity().getSupportFragmentManager()
                                     .beginTransaction()
                                     .replace(R.id.settings_fragment_container, new PBCloudLoginFragment())
                                     .addToBackStack("login")
                                     .commit();
                }
            }
        }

        // The account count can change while this screen is away, for example after a login, so
        // visibility is recomputed on each resume.
        if (itemAdd != null) {
            itemAdd.setVisible(canAddedMore());
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Finds the item the base class just added under ITEM_ID, so super must run first.
        itemAdd = menu.findItem(CloudAccountListFragment.ITEM_ID);
        itemAdd.setVisible(canAddedMore());
        itemAdd.setOnMenuItemClickListener(item -> {

            // With the setup wizard enabled, LoginManager handles the flow, and neither the event
            // nor the fragment navigation below happens.
            if (configs.auth.isSetupWizardEnabled()) {
                new LoginManager(requireContext()).loginToStoreOrCloud(false);
                return true;
            }

            Reporter.sendEvent(new Events.Login.Open(Events.Login.Open.Type.Cloud, Events.Login.Open.Action.Manual));

            if (isPbCloudRegistered) {
                Fragment fragment = new PbloudOrRrActivateFragment();
                Bundle args = new Bundle();
                args.putBoolean("is_pb_cloud", true);
                fragment.setArguments(args);
                requireActivity().getSupportFragmentManager()
                                 .beginTransaction()
                                 .replace(R.id.settings_fragment_container, fragment)
                                 .addToBackStack("choose_login")

                                 .commit();
            } else {
                requireActivity().getSupportFragmentManager()
                                 .beginTransaction()
                                 .replace(R.id.settings_fragment_container, new PBCloudLoginFragment())
                                 .addToBackStack("login")
                                 .commit();
            }
            return true;
        });
    }

    /**
     * Returns false once an account exists if the store is not applicable. Otherwise it returns
     * true when multiple PelriRa Cloud accounts are supported or none exists yet. Example: store
     * applicable, multiple unsupported and one account gives false; the same with multiple
     * supported gives true.
     */
    private boolean canAddedMore() {
        if (!configs.store.isApplicable() && !accountList.isEmpty()) {
            return false;
        }

        return configs.auth.getSupportMultiplePelriRaCloudAccounts() || accountList.isEmpty();
    }
}
