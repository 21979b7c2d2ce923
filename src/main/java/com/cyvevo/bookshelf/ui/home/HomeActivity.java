/*
 * Home screen: a vertical RecyclerView of widgets supplied by HomeFragmentsAdapter, which can be
 * reordered by dragging through ItemTouchHelper and DragHelper. The widget list is stored as a
 * JSON array of serialized DataLocations under "home.widgets" in the NavActivity preferences. The
 * static list, save, add and delete methods each read, change and write that string, so they work
 * without a running screen. onRestart makes every top-level HomeFragment reload.
 */
package com.cyvevo.bookshelf.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.bookviewer.menu.adapters.DragHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The home screen: a column of widgets, each a {@link HomeFragment} (or a device products fragment)
 * over one book source. The widget list is kept in the shelf settings, last opened and last added
 * books when nothing was saved yet.
 */
public class HomeActivity extends NavActivity {

    /**
     * Key of the JSON array in the NavActivity preferences. It is read by listWidgets and written
     * by saveWidgets.
     */
    private static final String PREF_WIDGETS = "home.widgets";

    private HomeFragmentsAdapter adapter;
    private RecyclerView widgetsView;

    public HomeActivity() {
        super(R.layout.home_activity, R.id.menu_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetsView = findViewById(R.id.rv_widgets);
        widgetsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeFragmentsAdapter(this);
        // DragHelper works on the adapter, and the same helper is attached to the view and also
        // given to the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragHelper(adapter));
        touchHelper.attachToRecyclerView(widgetsView);
        adapter.setTouchHelper(touchHelper);
        widgetsView.setAdapter(adapter);
        // The widgets are read from the preferences on every creation, so changes saved by the
        // static methods show up the next time the screen is built.
        initWidgets(listWidgets());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the reader (or another screen): each panel reloads its books, the one just read first.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only top-level fragments of this manager are checked, and anything that is not a
            // HomeFragment is skipped.
            if (!(fragment instanceof HomeFragment)) continue;
            ((HomeFragment) fragment).model.resetFragmentState = true;
            ((HomeFragment) fragment).model.invalidate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_configure) {
            // The home settings dialog is shown under the "home_settings" tag.
            new HomeSettingsFragment().show(getSupportFragmentManager(), "home_settings");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initWidgets(ArrayList<DataLocation> widgets) {
        adapter.setWidgets(widgets);
    }

    @Override
    protected void onNavigationStateReset() {
        // After a navigation reset the column goes back to its first widget.
        widgetsView.scrollToPosition(0);
    }

    public static ArrayList<DataLocation> listWidgets() {
        ArrayList<DataLocation> widgets = new ArrayList<>();
        String saved = NavActivity.getSharedPreferences().getString(PREF_WIDGETS, null);
        // Only a value that was never saved gives the two defaults. A saved "[]" gives no widgets
        // at all.
        if (saved == null) {
            widgets.add(new DataLocation(DataLocation.SourceType.last_open, "", null, null));
            widgets.add(new DataLocation(DataLocation.SourceType.last_added, "", null, null));
            return widgets;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject does not throw on elements that are not objects. Entries whose
                // deserialization comes back null are skipped, so one bad entry does not drop the
                // others.
                DataLocation location = DataLocation.deserialize(array.optJSONObject(i));
                if (location != null) {
                    widgets.add(location);
                }
            }
        } catch (JSONException e) {
            // unreadable settings: no widgets until the list is saved again
        }
        return widgets;
    }

    public static void saveWidgets(ArrayList<DataLocation> widgets) {
        JSONArray array = new JSONArray();
        for (DataLocation location : widgets) {
            // The array keeps the list's order, and that order is the widget order on screen.
            array.put(location.serializeToJSON());
        }
        SharedPreferences.Editor editor = NavActivity.getSharedPreferences().edit();
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a listWidgets call right after sees the new list.
        editor.putString(PREF_WIDGETS, array.toString()).apply();
    }

    /** Adds the widget unless it is there already; with a context, the home screen then opens. */
    public static void startAddNewWidget(Context context, DataLocation location) {
        ArrayList<DataLocation> widgets = listWidgets();
        // Duplicates are judged by DataLocation.equals. A location already present is neither
        // added nor saved again, but the home screen still opens.
        if (!widgets.contains(location)) {
            widgets.add(location);
            saveWidgets(widgets);
        }
        if (context != null) {
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing home screen in the
            // task.
            context.startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    public static void deleteWidget(DataLocation location) {
        ArrayList<DataLocation> widgets = listWidgets();
        // remove drops only the first equal entry. The list is saved only when something was
        // actually removed.
        if (widgets.remove(location)) {
            saveWidgets(widgets);
        }
    }
}
