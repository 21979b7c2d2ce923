/*
 * Browsing screen for the app's own cloud that, on first creation, may switch the model's account
 * to match a cloud ID given in the arguments. It keeps the current account if it belongs to the
 * requested cloud, otherwise takes the first stored account of that cloud, and otherwise stores
 * the raw ID. The sign-in button and the logins menu item both start a cloud login.
 */
package com.cyvevo.bookshelf.ui.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

public class PBCloudFragment extends CloudFragment {
    @Override
    protected Class getModelClass() {
        return isSecondary ? PBCloudViewModel2.class : PBCloudViewModel.class;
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
                // With no current account this loop is skipped, and matching starts with the
                // stored accounts of the requested cloud.
                if(!TextUtils.isEmpty(currentAcc)) {
                    for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if(acc.getDbStoreName().equals(currentAcc) && acc.getCloudID().equals(source)) {
                            source = null; //everything ok
                            break;
                        }
                    }
                }
                if(source != null) {
                    for (BaseCloudAccount acc : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if(acc.getCloudID().equals(source)) {
                            source = acc.getDbStoreName(); //use account if such exists
                            break;
                        }
                    }
                }
                // When nothing matched, the cloud ID itself is stored as the account value.
                if(source != null) {
                    model.account.setValue(source);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button and the menu item both start the same login with the flag set to true.
        view.findViewById(R.id.not_signed_button).setOnClickListener(v -> new LoginManager(requireContext()).loginToCloud(true));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if(R.id.menu_logins == id) {
            new LoginManager(requireContext()).loginToCloud(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
