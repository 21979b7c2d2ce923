package com.cyvevo.bookshelf.ui.settings.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.R;
import com.cyvevo.cloud.CloudLoginActivity;
import com.cyvevo.cloud.GoogleDriveCloud;

/**
 * Account list for Google Drive. The add item (and an autostart request with no account yet) opens the
 * cloud login screen for this cloud; the list is refreshed when the screen comes back.
 */
public class AccountListGoogleDriveFragment extends CloudAccountListFragment {

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cloudId = GoogleDriveCloud.getCloudID();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.google_drive));
        if (getArguments() != null && getArguments().getBoolean("EXTRA_AUTOSTART")) {
            getArguments().remove("EXTRA_AUTOSTART");
            if (accountList.isEmpty()) startLogin();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(CloudAccountListFragment.ITEM_ID).setOnMenuItemClickListener(item -> {
            startLogin();
            return true;
        });
    }

    private void startLogin() {
        Intent intent = new Intent(requireActivity(), CloudLoginActivity.class);
        intent.putExtra("cloud_id", cloudId);
        startActivity(intent);
    }
}
