/*
 * Google Drive browsing screen that, on first creation, may switch the model's account to match a
 * cloud ID given in the arguments. It keeps the current account when that account belongs to the
 * requested cloud, otherwise takes the first stored account of that cloud, and otherwise stores
 * the raw ID. The sign-in button and the logins menu item both open the Google Drive settings
 * screen.
 */
package com.cyvevo.bookshelf.ui.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.reporting.Events;

public class GDriveFragment extends CloudFragment {
    @Override
    protected Class getModelClass() {
        return isSecondary ? GDriveViewModel2.class : GDriveViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Applied once: skipped when state is restored, and the key is removed from the arguments
        // after reading.
        if(savedInstanceState == null && bundle != null) {
            String source = bundle.getString("com.cyvevo.bookshelf:source");
            if(!TextUtils.isEmpty(source)) {
                bundle.remove("com.cyvevo.bookshelf:source");
                String currentAcc = model.account.getValue();
                if(!TextUtils.isEmpty(currentAcc)) {
                    for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if(acc.getDbStoreName().equals(currentAcc) && acc.getCloudID().equals(source)) {
                            source = null; //everything ok
                            break;
                        }
                    }
                }
                // Example: the current account belongs to another cloud and storage holds two
                // accounts of the requested cloud; the first in storage order is chosen.
                if(source != null) {
                    for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if(acc.getCloudID().equals(source)) {
                            source = acc.getDbStoreName(); //use account if such exists
                            break;
                        }
                    }
                }
                // If no stored account matched, source still holds the cloud ID itself and is
                // written as the account value.
                if(source != null) {
                    model.account.setValue(source);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.not_signed_button).setOnClickListener(v -> {
            Bundle args = new Bundle();
            // The autostart flag goes only with the button; the menu item opens the same screen
            // with no arguments.
            args.putBoolean("EXTRA_AUTOSTART", true);
            SettingsActivity.startWithScreen(
                    requireActivity(), "google_drive", args, Events.Login.Open.Action.Manual);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if(R.id.menu_logins == id) {
            SettingsActivity.startWithScreen(requireActivity(), "google_drive", null, Events.Login.Open.Action.Manual);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
