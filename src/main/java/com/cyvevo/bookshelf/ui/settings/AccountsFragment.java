package com.cyvevo.bookshelf.ui.settings;

import android.os.Bundle;

import com.cyvevo.bookshelf.R;
import com.cyvevo.widget.PreferenceListFragment;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;

import org.koin.java.KoinJavaComponent;

/**
 * The list of account kinds (store, cloud, drives). Each entry opens that kind's account list
 * through the activity's onPreferenceStartFragment. The store entry shows only where the store
 * applies, and the Google entries only while the model allows them.
 */
public class AccountsFragment extends PreferenceListFragment {
    private final Configs configs = KoinJavaComponent.get(Configs.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        xmlId = R.xml.accounts_settings;
        super.onCreate(savedInstanceState);
        if (!configs.store.isApplicable())
            removePreference(getPreferenceScreen(), findPreference("book_store"));
        if (ModelConfigs.isTemporaryDisabledGoogleDriveAndBooksAccounts()) {
            removePreference(getPreferenceScreen(), findPreference("google_drive"));
            removePreference(getPreferenceScreen(), findPreference("google_books"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.accounts));
    }
}
