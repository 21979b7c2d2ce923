package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Taps turn pages by the bundled areas: the left side back, the rest on, the middle opens the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderAreasTest {
    @Before
    public void setUp() throws Exception { LegacyGlobals.setUp(); }

    @Test
    public void defaultAreasTurnPagesAndOpenTheMenu() {
        ReaderAreas areas = ReaderAreas.getInstance();
        assertEquals(Cmd.GoScreenDn, areas.getCommandAtPos(0.9f, 0.5f, ReaderAreas.Mode.page, "tap", 0));
        assertEquals(Cmd.GoScreenUp, areas.getCommandAtPos(0.1f, 0.5f, ReaderAreas.Mode.page, "tap", 0));
        assertEquals(Cmd.ShowToolbars, areas.getCommandAtPos(0.5f, 0.5f, ReaderAreas.Mode.page, "tap", 0));
        assertEquals(Cmd.GoScreenDn, areas.getCommandAtPos(0.5f, 0.95f, ReaderAreas.Mode.scrl, "tap", 0));
        assertEquals("a swipe right to left turns on", Cmd.GoScreenDn, areas.getCommandAtPos(0.1f, 0.5f, ReaderAreas.Mode.page, "rtl", 0));
        assertEquals("only forced areas answer with flag 1", Cmd.NoOp, areas.getCommandAtPos(0.9f, 0.5f, ReaderAreas.Mode.page, "tap", 1));
    }

    @Test
    public void aNameTypedForASetIsKeptWhenAnotherSetIsChosen() {
        // The screen's start needs the reader's native library, which the library setup loads.
        LibraryTestSetup.INSTANCE.start(ApplicationProvider.getApplicationContext());
        try {
            ScrAreasSettingsActivity a = Robolectric.buildActivity(ScrAreasSettingsActivity.class).setup().visible().get();
            FragmentManager fm = a.getSupportFragmentManager();
            ListView sets = ((ListFragment) fm.findFragmentById(R.id.frag_areas_list)).getListView();
            sets.performItemClick(sets.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            EditText name = (EditText) ((ViewGroup) fm.findFragmentById(R.id.frag_area_props).getView()).getChildAt(0);
            name.requestFocus();
            name.setText("Night");
            sets.performItemClick(sets.getChildAt(1), 1, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Night", ((ReaderAreas.Plain) ReaderAreas.getInstance().getPlains().get(0)).name);
        } finally {
            LibraryTestSetup.INSTANCE.stop();
        }
    }
}
