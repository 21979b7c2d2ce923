/*
 * Shows a Dropbox folder list. The primary pane and the secondary pane ask for different model
 * classes, so each pane gets a different model. The sign-in button and the accounts menu item both
 * open the settings' "dropbox" screen.
 */
package com.cyvevo.bookshelf.ui.cloud;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.pelrira.core.reporting.Events;

/** Dropbox folders; signing in goes through the settings' Dropbox account list. */
public class DropboxFragment extends CloudFragment {
    @Override
    protected Class getModelClass() {
        return isSecondary ? DropboxViewModel2.class : DropboxViewModel.class;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.not_signed_button).setOnClickListener(v -> {
            Bundle args = new Bundle();
            // Only the sign-in button passes EXTRA_AUTOSTART as true; the accounts menu item opens
            // the same screen with no arguments.
            args.putBoolean("EXTRA_AUTOSTART", true);
            SettingsActivity.startWithScreen(requireActivity(), "dropbox", args, Events.Login.Open.Action.Manual);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.menu_logins == item.getItemId()) {
            SettingsActivity.startWithScreen(requireActivity(), "dropbox", null, Events.Login.Open.Action.Manual);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
