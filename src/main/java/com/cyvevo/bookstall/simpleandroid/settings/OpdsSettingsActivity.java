/*
 * Hosts the OPDS settings screen: a toolbar above a frame that holds an OpdsPreferenceFragment
 * built from R.xml.opds_preference. getSharedPreferences sends two fixed names to the app-wide and
 * per-user stores from GlobalUtils and renames every other name through
 * GlobalUtils.fixSharedPrefsName. attachBaseContext wraps the context with
 * GlobalUtils.setupLanguage.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookstall.R;
import com.cyvevo.widget.PreferenceListFragment;

public class OpdsSettingsActivity extends LocaleAppCompatActivity {
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Example: "settings" returns GlobalUtils.getUserSharedPreference() and ignores mode,
        // while any other name keeps its mode but is renamed first.
        if ("settings_global".equals(name)) {
            return GlobalUtils.getAppSharedPreference();
        } else if ("settings".equals(name)) {
            return GlobalUtils.getUserSharedPreference();
        } else {
            return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // Looked up only after setContentView, so R.layout.content_frame must contain
        // R.id.toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.settings_opds_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.settingsToolbarTextColor));

        toolbar.setNavigationIcon(R.drawable.ic_app_back);
        // Fetched after setNavigationIcon so there is an icon to tint, in the same color as the
        // title text.
        toolbar.getNavigationIcon()
                .setColorFilter(getResources().getColor(R.color.settingsToolbarTextColor), PorterDuff.Mode.SRC_IN);

        // Only on first creation; after a recreate the fragment manager restores the earlier
        // fragment, and replacing it would discard its restored state.
        if (savedInstanceState == null) {
            Fragment conf = PreferenceListFragment.newInstance(this, OpdsPreferenceFragment.class, R.xml.opds_preference);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, conf).commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the platform home id and the app's own R.id.home act as back.
        if (android.R.id.home == id || R.id.home == id) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language-adjusted context goes to super, so this activity's resources come from it.
        super.attachBaseContext(GlobalUtils.setupLanguage(newBase));
    }
}
