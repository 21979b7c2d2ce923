/*
 * Shows a preference list built from the debug_preference XML by DebugPreferenceFragment, under a
 * toolbar that has the debug title and an up arrow. The up arrow acts as a back press. The base
 * context is passed through GlobalUtils.setupLanguage before the activity is attached to it.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookstall.R;
import com.cyvevo.widget.PreferenceListFragment;

/**
 * The library settings' debug screen (crash-report log level and e-mail), kept in the app-wide
 * preferences.
 */
public class DebugSettingsActivity extends LocaleAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings_debug_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Skipped on recreation, where the fragment manager restores the list on its own.
        if (savedInstanceState == null) {
            Fragment conf = PreferenceListFragment.newInstance(this, DebugPreferenceFragment.class, R.xml.debug_preference);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, conf).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Up is handled as a back press, which closes this screen instead of starting a parent
            // activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(GlobalUtils.setupLanguage(newBase));
    }
}
