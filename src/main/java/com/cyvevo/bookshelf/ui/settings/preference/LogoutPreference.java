/*
 * Ties one account to a preference row and wires the row's widget button to a confirming dialog. A
 * click does nothing until setAccount has run, because confirmLogout returns early while the
 * account is null. A confirmed log-out clears the account again, so a later tap on a still-bound
 * button shows no second dialog.
 */
package com.cyvevo.bookshelf.ui.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.cyvevo.bookshelf.R;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

/**
 * An account entry of the settings list with a log-out button beside it. The button asks first,
 * then removes the account from the account storage and hides the entry.
 */
public class LogoutPreference extends Preference {
    private BaseCloudAccount account;

    public LogoutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The widget layout is expected to hold logout_button; onBindViewHolder skips wiring it
        // when the view is absent.
        setWidgetLayoutResource(R.layout.logout_preference_widget);
    }

    public void setAccount(BaseCloudAccount account) {
        this.account = account;
        // notifyChanged makes the list rebind this row, so onBindViewHolder runs again with the
        // new account.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View button = holder.findViewById(R.id.logout_button);
        if (button != null)
            button.setOnClickListener(v -> confirmLogout());
    }

    void confirmLogout() {
        if (account == null) return;
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setMessage(R.string.account_logout_question)
                .setNegativeButton(android.R.string.cancel, (di, i) -> di.dismiss())
                .setPositiveButton(R.string.log_out, (di, i) -> {
                    // The account is deleted first, then cleared and the row hidden, so the
                    // dialog's own reference is not used after deletion.
                    CloudAccountsStorage.getInstance().deleteAccount(account);
                    account = null;
                    setVisible(false);
                    di.dismiss();
                })
                .show();
    }
}
