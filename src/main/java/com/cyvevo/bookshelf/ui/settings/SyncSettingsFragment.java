/*
 * Shows the sync preference screen by assigning the sync_settings XML resource to the inherited
 * xmlId field and then running the base fragment's onCreate.
 */
package com.cyvevo.bookshelf.ui.settings;

import android.os.Bundle;

import com.cyvevo.bookshelf.R;
import com.cyvevo.widget.PreferenceListFragment;

/** Fragment to show Sync settings.
  */

public class SyncSettingsFragment extends PreferenceListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.xmlId = R.xml.sync_settings;
        super.onCreate(savedInstanceState);
    }
}
