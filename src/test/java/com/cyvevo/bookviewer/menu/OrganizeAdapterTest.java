/*
 * Fills an OrganizeAdapter with four main-menu buttons and moves two of them as a drag would. The
 * adapter's getObjects must then hold the moved order, while the list passed in keeps its first
 * item.
 */
package com.cyvevo.bookviewer.menu;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.menu.adapters.OrganizeAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dragging a main-menu button moves it and shifts the ones between; the new order is what gets saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrganizeAdapterTest {

    @Test
    public void dragMovesTheButtonAndKeepsTheOthersInOrder() {
        ArrayList<Object> buttons = new ArrayList<>();
        // All four buttons share an icon and a label; only their ids tell them apart.
        for (int id = 1; id <= 4; id++)
            buttons.add(new SettingViewObject(id, R.drawable.ic_font_reader, R.string.reader_setting_text));
        OrganizeAdapter adapter = new OrganizeAdapter(buttons, ApplicationProvider.getApplicationContext());

        // Start 1,2,3,4; moving index 0 to 2 gives 2,3,1,4, and moving index 3 to 1 gives 2,4,3,1,
        // so each move removes and reinserts rather than swaps, which would give 3,4,1,2.
        adapter.onViewMoved(0, 2);
        adapter.onViewMoved(3, 1);

        ArrayList<Integer> ids = new ArrayList<>();
        for (Object o : adapter.getObjects())
            ids.add(((SettingViewObject) o).getId());
        assertEquals(Arrays.asList(2, 4, 3, 1), ids);
        // The list passed in still starts with id 1, so the moves were made on the adapter's own
        // list.
        assertEquals("the menu's own list is left as it was", 1, ((SettingViewObject) buttons.get(0)).getId());
    }
}
