/*
 * Shows the book store account for the store cloud and drives the store login. onCreate picks the
 * cloud ID by GraphQL availability and marks fragmentCreated. The first onResume either starts
 * login, when autostart is requested and no account exists, or replaces this list with the
 * existing account's detail screen. The login activity returns a token response through
 * onActivityResult, StoreAsyncTask turns it into a StoreCloudAccount off the main thread, and
 * switchToCloudAccount in the base class registers it and navigates. The add item is shown only
 * while no store account is listed.
 */
package com.cyvevo.bookshelf.ui.settings.accounts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.cyvevo.bookshelf.ui.settings.accounts.sac.StoreLoginActivityNative;
import com.cyvevo.bookshelf.ui.store.graphql.StoreLoginGraphQLActivity;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudType;
import com.pelrira.core.reporting.Events;
import com.pelrira.features.navigation.data.SetupWizardIntent;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

public class AccountListStoreFragment extends CloudAccountListFragment {

    private final Configs configs = KoinJavaComponent.get(Configs.class);

    private MenuItem itemAdd;
    /**
     * True from onCreate until the first onResume consumes it, so the redirect to the account
     * detail screen runs once per fragment instance and is skipped when autostart started a login.
     */
    private boolean fragmentCreated;
    private boolean showSkipButton;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onStart, where the base class filters stored accounts by this ID;
        // GraphQL availability decides which store cloud ID is listed.
        if (configs.store.legacy.isGraphQLAvailable()) {
            cloudId = CloudType.GraphQLStore.getId();
        } else {
            cloudId = CloudType.Store.getId();
        }
        fragmentCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(getString(R.string.book_store));

        if (getArguments() != null) {

            // Read on every resume, and a missing key gives false; switchToCloudAccount and
            // onActivityResult use it to decide whether to finish the activity.
            closeSettingsActivity = getArguments().getBoolean("closeSettingsActivity");

            if (getArguments().getBoolean("EXTRA_AUTOSTART")) {
                getArguments().remove("EXTRA_AUTOSTART");
                // Autostart acts only when the store applies or a login prompt after install is
                // configured, and only when no account is listed; the key is removed first so
                // later resumes do not restart it.
                if (configs.store.isApplicable() || configs.auth.getPromptLoginAfterInstallViaPelriRa()) {
                    if (accountList.isEmpty()) {
                        if (configs.auth.isSetupWizardEnabled()) {
                            // The setup wizard intent comes from Koin, built with this activity as
                            // its parameter.
                            startActivity((Intent) KoinJavaComponent.get(SetupWizardIntent.class, null,
                                    () -> ParametersHolderKt.parametersOf(requireActivity())));
                        } else {
                            Intent intent;
                            if (configs.store.legacy.isGraphQLAvailable()) {
                                intent = new Intent(requireActivity(), StoreLoginGraphQLActivity.class);
                            } else {
                                intent = new Intent(requireActivity(), StoreLoginActivityNative.class);
                            }
                            showSkipButton = getArguments().getBoolean("showSkipButton");
                            intent.putExtra("showSkipButton", showSkipButton);
                            // Request code 201 is matched in onActivityResult to receive the token
                            // response.
                            startActivityForResult(intent, 201);
                        }
                        // Returning here skips the menu update and the account redirect below
                        // while login is in progress.
                        fragmentCreated = false;
                        return;
                    }
                }
            }
        }

        if (itemAdd != null) {
            itemAdd.setVisible(accountList.isEmpty());
        }

        if (fragmentCreated) {
            fragmentCreated = false;
            if (!accountList.isEmpty()) {
                // Pops the current back stack entry and opens the first listed account, so an
                // existing store account goes straight to its detail screen.
                requireActivity().getSupportFragmentManager().popBackStack();
                CloudAccountFragment fragment = CloudAccountFragment.newInstance(accountList.get(0), closeSettingsActivity);
                requireActivity().getSupportFragmentManager()
                                 .beginTransaction()
                                 .replace(R.id.settings_fragment_container, fragment)
                                 .addToBackStack(null)
                                 .commit();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        itemAdd = menu.findItem(CloudAccountListFragment.ITEM_ID);
        // The click does not navigate here; it reopens SettingsActivity on the book store screen
        // with autostart set, so this fragment's onResume starts the login there, with no skip
        // button and closeSettingsActivity set.
        itemAdd.setOnMenuItemClickListener(item -> {
            if (!Utils.isInternetConnected(requireContext())) {
                Toast.makeText(requireContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            } else {
                Bundle args = null;
                if (Utils.isInternetConnected(getContext())) {
                    args = new Bundle();
                    args.putBoolean("EXTRA_AUTOSTART", true);
                    args.putBoolean("showSkipButton", false);
                    args.putBoolean("closeSettingsActivity", true);
                }
                SettingsActivity.startWithScreen(getContext(), "book_store", args, Events.Login.Open.Action.Manual);
            }
            return true;
        });
        // Store accounts are single: adding is offered only while none is listed.
        itemAdd.setVisible(accountList.isEmpty());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 201, result 301 carries the token response in the "tokenResponce" extra, and
        // result 300 finishes the activity only when closeSettingsActivity is set; other result
        // codes do nothing.
        if (requestCode == 201) {
            if (resultCode == 301) {
                String sacResponce = data.getStringExtra("tokenResponce");
                LibraryContext.executeAsyncTask(new StoreAsyncTask(sacResponce), new Void[0]);
            } else if (resultCode == 300) {
                if (closeSettingsActivity) requireActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs StoreCloud.create on a background thread while a non-cancelable progress dialog blocks
     * the screen. Any exception is logged and turned into a null result, which onPostExecute
     * reports with an error toast instead of switching accounts.
     */
    private class StoreAsyncTask extends AsyncTask<Void, Void, StoreCloudAccount> {
        final String sacResponce;
        ProgressDialog progressDialog;

        public StoreAsyncTask(String sacResponce) {
            this.sacResponce = sacResponce;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(requireActivity());
            progressDialog.setTitle(getString(com.cyvevo.books.R.string.cloud_signin_cloudname, getString(R.string.book_store)));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected StoreCloudAccount doInBackground(Void... voids) {
            try {
                return StoreCloud.create(sacResponce);
            } catch (Exception e) {
                Log.e("cloud", e, "Authentication failed");
                return null;
            }
        }

        @Override
        protected void onPostExecute(StoreCloudAccount result) {
            progressDialog.dismiss();
            if (result != null) {
                switchToCloudAccount(result);
            } else {
                Toast.makeText(requireContext(), R.string.pbcloud_error_authorization_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
