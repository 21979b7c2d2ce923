/*
 * Activity for editing the screen-area layouts ("plains") kept in the ReaderAreas singleton. It
 * stores the selected plain as an index into that list, plus the selected area, and keeps the
 * list, properties, commands and editor fragments in step with them. Selecting a plain passes it
 * to all four fragments, shows the properties fragment and hides the commands fragment. Selecting
 * an area swaps the properties fragment for the commands fragment, and clearing the area swaps
 * them back. The menu adds, deletes, resets and saves plains or opens the other settings screens,
 * and on stop the native settings are saved through the JNI wrapper.
 */
package com.cyvevo.bookviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.lib.JniWrapper;

import java.util.List;

public class ScrAreasSettingsActivity extends LocaleAppCompatActivity {

    /**
     * -1 means no plain is selected. Because this is an index into the shared list, any change to
     * the list is followed by setSelectedPlain so that the index still points at the intended
     * plain.
     */
    private int selected_plain = -1;
    private ReaderAreas.Area config_area = null;

    /**
     * Two preference names are sent to the app-wide and per-user stores; any other name is passed
     * through fixSharedPrefsName before the default lookup.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if ("settings_global".equals(name))
            return GlobalUtils.getAppSharedPreference();
        if ("settings".equals(name))
            return GlobalUtils.getUserSharedPreference();
        return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtils.configureForActivity(this);
        if (Log.I) Log.i("PBRD SETTINGS", "start settings activity...");
        setContentView(R.layout.areas_editor);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    protected void onStart() {
        if (Log.I) Log.i("PBRD SETTINGS", "onStart");
        ReaderContext.startCurrActivity(this);
        super.onStart();
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag_props = fm.findFragmentById(R.id.frag_area_props);
        Fragment frag_cmds = fm.findFragmentById(R.id.frag_area_cmds);
        if (frag_props == null && frag_cmds == null)
            return;
        FragmentTransaction tr = fm.beginTransaction();
        if (frag_props != null)  tr.hide(frag_props);
        if (frag_cmds != null) tr.hide(frag_cmds);
        tr.commit();
    }

    @Override
    protected void onStop() {
        if (Log.I) Log.i("PBRD SETTINGS", "onStop");
        // Settings are saved only when a JNI wrapper exists, and the activity is unregistered from
        // ReaderContext only after that save.
        super.onStop();
        JniWrapper jni_wrapper = ReaderContext.getJniWrapper();
        if (jni_wrapper != null)
            jni_wrapper.saveSettings("all");
        ReaderContext.stopCurrActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_config, menu);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.edit_options) {
            Intent intent = new Intent(this, OptionsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.edit_gestures) {
            Intent intent = new Intent(this, GesturesSettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.edit_keys) {
            Intent intent = new Intent(this, KeysSettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.btn_areas_save) {
            ReaderAreas ars = ReaderAreas.getInstance();
            ars.saveAreas();
            return true;
        } else if (itemId == R.id.btn_areas_add) {
            ReaderAreas ars = ReaderAreas.getInstance();
            List<ReaderAreas.Plain> plains = ars.getPlains();
            // The new plain goes to the front of the list and is named after the new count; with
            // three plains it becomes "# 4". Index 0 is then selected, which also keeps the
            // shifted list from leaving the old index on a different plain.
            plains.add(0, new ReaderAreas.Plain("# " + (plains.size() + 1)));
            setSelectedPlain(0, true);
            return true;
        } else if (itemId == R.id.btn_areas_del) {
            ReaderAreas.Plain plain = getSelectedPlain();
            // Plains whose name starts with "@" cannot be deleted; a plain with a null name can.
            // The plain is removed as an object, and the selection is then cleared.
            if (plain != null && (plain.name == null || !plain.name.startsWith("@"))) {
                ReaderAreas ars = ReaderAreas.getInstance();
                List<ReaderAreas.Plain> plains = ars.getPlains();
                plains.remove(plain);
                setSelectedPlain(-1, true);
            }
            return true;
        } else if (itemId == R.id.btn_areas_reset_plain) {
            ReaderAreas.Plain plain = getSelectedPlain();
            // Only "@" plains can be reset. The same index is selected again so that every
            // fragment shows the reset data.
            if (plain != null && plain.name != null && plain.name.startsWith("@")) {
                ReaderAreas ars = ReaderAreas.getInstance();
                ars.resetPlain(plain.name);
                setSelectedPlain(selected_plain, true);
            }
            return true;
        } else if (itemId == R.id.btn_areas_reset_all) {
            ReaderAreas ars = ReaderAreas.getInstance();
            // After a full reset the old index may no longer be valid, so the selection is
            // cleared.
            ars.resetAllPlains();
            setSelectedPlain(-1, true);
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An index of -1 or one out of range gives a null plain, which is still passed to every
     * fragment. The list and properties fragments are shown and the commands fragment is hidden.
     * The editor fragment is only updated, never shown or hidden. updateList is passed on to the
     * list fragment.
     */
    public void setSelectedPlain(int idx, boolean updateList) {
        selected_plain = idx;
        ReaderAreas.Plain plain = getSelectedPlain();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        Fragment frag_list = fm.findFragmentById(R.id.frag_areas_list);
        if (frag_list instanceof PlainsListFragment) {
            PlainsListFragment fg = (PlainsListFragment) frag_list;
            fg.setSelectedPlain(selected_plain, updateList);
            tr.show(frag_list);
        }
        Fragment frag_props = fm.findFragmentById(R.id.frag_area_props);
        if (frag_props instanceof PlainPropsFragment) {
            PlainPropsFragment fg = (PlainPropsFragment) frag_props;
            fg.setSelectedPlain(plain);
            tr.show(frag_props);
        }
        Fragment frag_cmds = fm.findFragmentById(R.id.frag_area_cmds);
        if (frag_cmds instanceof PlainCmdsFragment) {
            PlainCmdsFragment fg = (PlainCmdsFragment) frag_cmds;
            fg.setSelectedPlain(plain);
            tr.hide(frag_cmds);
        }
        Fragment frag_editor = fm.findFragmentById(R.id.frag_area_editor);
        if (frag_editor instanceof PlainEditorFragment) {
            PlainEditorFragment fg = (PlainEditorFragment) frag_editor;
            fg.setSelectedPlain(plain);
        }
        tr.commit();
    }

    /**
     * The area always reaches the commands fragment. The fragments are swapped only when their
     * visibility actually needs to change (commands hidden for a non-null area, shown for null)
     * and both fragments exist, so no empty transaction is committed.
     */
    public void setSelectedArea(ReaderAreas.Area area) {
        config_area = area;
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag_props = fm.findFragmentById(R.id.frag_area_props);
        Fragment frag_cmds = fm.findFragmentById(R.id.frag_area_cmds);
        if (frag_cmds instanceof PlainCmdsFragment) {
            PlainCmdsFragment fg = (PlainCmdsFragment) frag_cmds;
            fg.setSelectedArea(area);
        }
        if (config_area != null) {
            if (frag_props == null || frag_cmds == null || !frag_cmds.isHidden())
                return;
            FragmentTransaction tr = fm.beginTransaction();
            tr.show(frag_cmds);
            tr.hide(frag_props);
            tr.commit();
        } else {
            if (frag_props == null || frag_cmds == null || frag_cmds.isHidden())
                return;
            FragmentTransaction tr = fm.beginTransaction();
            tr.hide(frag_cmds);
            tr.show(frag_props);
            tr.commit();
        }
    }

    /**
     * Returns null while nothing is selected, or when the list has shrunk so that the stored index
     * now falls outside it.
     */
    public ReaderAreas.Plain getSelectedPlain() {
        ReaderAreas ars = ReaderAreas.getInstance();
        List<ReaderAreas.Plain> plains = ars.getPlains();
        if (selected_plain >= 0 && selected_plain < plains.size())
            return plains.get(selected_plain);
        return null;
    }

    public ReaderAreas.Area getSelectedArea() {
        return config_area;
    }
}
