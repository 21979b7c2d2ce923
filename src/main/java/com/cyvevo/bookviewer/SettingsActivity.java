/*
 * Runs the reader's settings screen, built on an areas-editor layout with three fragments:
 * properties, commands and editor. The activity shows or hides these fragments as a plain or an
 * area is selected. onStart hides the properties and commands panes. setSelectedPlain then reveals
 * properties, and setSelectedArea swaps properties for commands when an area is chosen and swaps
 * back when it is cleared. Preference lookups for two reserved names go to the app-wide and
 * per-user stores. When the activity stops, the native wrapper saves all settings.
 */
package com.cyvevo.bookviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.JniWrapper;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    final static private String TAG = "PBRD SETTINGS";

    /**
     * Index into the ReaderAreas plains list, where -1 means nothing is selected. getSelectedPlain
     * returns null for this or any other out-of-range value.
     */
    private int selected_plain = -1;
    private ReaderAreas.Area config_area = null;
    /**
     * Holds the view set by the gestures menu item so that choosing it again does not inflate it
     * again. It stays null while the areas-editor layout is showing.
     */
    private View curret_view;

    /**
     * The two reserved names return the GlobalUtils stores and ignore the requested mode. Any
     * other name is first passed through fixSharedPrefsName and then looked up with the given
     * mode.
     */
    @Override
    public SharedPreferences getSharedPreferences(String settingsClassName, int mode) {
        if ("settings_global".equals(settingsClassName)) {
            return GlobalUtils.getAppSharedPreference();
        } else if ("settings".equals(settingsClassName)) {
            return GlobalUtils.getUserSharedPreference();
        } else {
            return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(settingsClassName), mode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Log.I) Log.i(TAG, "start settings activity...");

        setContentView(R.layout.areas_editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onStart() {
        if (Log.I) Log.i(TAG, "onStart");
        ReaderContext.startCurrActivity(this);
        super.onStart();
        FragmentManager fmanager = getSupportFragmentManager();
        Fragment frag_props = fmanager.findFragmentById(R.id.frag_area_props);
        Fragment frag_cmds = fmanager.findFragmentById(R.id.frag_area_cmds);
        // Both panes start hidden each time the activity becomes visible, so neither shows until a
        // plain is selected. A transaction is begun only when at least one of the panes exists.
        if (frag_props != null || frag_cmds != null) {
            FragmentTransaction trans = fmanager.beginTransaction();
            if (frag_props != null) {
                trans.hide(frag_props);
            }
            if (frag_cmds != null) {
                trans.hide(frag_cmds);
            }
            trans.commit();
        }
    }


    @Override
    protected void onStop() {
        if (Log.I) Log.i(TAG, "onStop");
        super.onStop();

        // The wrapper may be absent, in which case nothing is saved. Saving happens after
        // super.onStop but before the activity is deregistered from ReaderContext.
        JniWrapper jdev = ReaderContext.getJniWrapper();
        if (jdev != null) {
            jdev.saveSettings("all");
        }


        ReaderContext.stopCurrActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_config, menu);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();

        if (id == R.id.edit_options) {
            startActivity(new Intent(this, OptionsActivity.class));
            ret = true;
        } else if (id == R.id.edit_gestures) {
            // Inflates and installs the gestures view only the first time. This replaces the
            // areas-editor layout, so the fragment lookups elsewhere in this class find nothing
            // afterwards.
            if (!(curret_view instanceof GesturesView)) {
                curret_view = (GesturesView)getLayoutInflater().inflate(R.layout.gestures_view, null, false);
                setContentView(curret_view);
            }
            ret = true;
        } else if (id == R.id.edit_areas || id == R.id.btn_areas_edit
                || id == R.id.btn_areas_save || id == R.id.btn_areas_add) {
            // Of the four area ids, only save has an effect, persisting through the ReaderAreas
            // instance. The other three are consumed without any action.
            if (id == R.id.btn_areas_save) {
                ReaderAreas areas = ReaderAreas.getInstance(this);
                areas.saveAreas();
                ret = true;
            } else {
                ret = true;
            }
        } else if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Stores the index, resolves it to a Plain and passes that to each of the three fragments.
     * Properties is shown and commands hidden in a single transaction, while the editor's
     * visibility is left alone. For example, with three plains, index 2 gives the third plain,
     * while index 5 passes null to every fragment.
     */
    public void setSelectedPlain(int plain) {
        selected_plain = plain;
        ReaderAreas.Plain plain_obj = getSelectedPlain();

        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction trans = fmanager.beginTransaction();

        Fragment frag = fmanager.findFragmentById(R.id.frag_area_props);
        if (frag instanceof PlainPropsFragment) {
            ((PlainPropsFragment)frag).setSelectedPlain(plain_obj);
            trans.show(frag);
        }

        frag = fmanager.findFragmentById(R.id.frag_area_cmds);
        if (frag instanceof PlainCmdsFragment) {
            ((PlainCmdsFragment)frag).setSelectedPlain(plain_obj);
            trans.hide(frag);
        }

        frag = fmanager.findFragmentById(R.id.frag_area_editor);
        if (frag instanceof PlainEditorFragment) {
            ((PlainEditorFragment) frag).setSelectedPlain(plain_obj);
        }
        trans.commit();
    }

    public void setSelectedArea(ReaderAreas.Area area) {
        config_area = area;
        FragmentManager fmanager = getSupportFragmentManager();
        Fragment frag_props = fmanager.findFragmentById(R.id.frag_area_props);
        Fragment frag_cmds = fmanager.findFragmentById(R.id.frag_area_cmds);

        if (frag_cmds instanceof PlainCmdsFragment) {
            ((PlainCmdsFragment)frag_cmds).setSelectedArea(area);
        }

        // A non-null area swaps commands in for properties, and null swaps them back. The isHidden
        // checks skip committing a transaction when the panes already have the wanted visibility.
        if (config_area != null) {
            if (frag_props != null && frag_cmds != null && frag_cmds.isHidden()) {
                FragmentTransaction trans = fmanager.beginTransaction();
                trans.show(frag_cmds);
                trans.hide(frag_props);
                trans.commit();
            }
        } else {
            if (frag_props != null && frag_cmds != null && !frag_cmds.isHidden()) {
                FragmentTransaction trans = fmanager.beginTransaction();
                trans.hide(frag_cmds);
                trans.show(frag_props);
                trans.commit();
            }
        }
    }

    public ReaderAreas.Plain getSelectedPlain() {
        ReaderAreas.Plain ret = null;
        ReaderAreas areas = ReaderAreas.getInstance(this);
        List<ReaderAreas.Plain> plains = areas.getPlains();
        // Checks the index against the list's current size, so an index left stale by removed
        // plains yields null instead of throwing.
        if (selected_plain >= 0 && selected_plain < plains.size()) {
            ret = plains.get(selected_plain);
        }
        return ret;
    }

    public ReaderAreas.Area getSelectedArea() {
        return config_area;
    }

}
