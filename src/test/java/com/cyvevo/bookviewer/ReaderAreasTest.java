/*
 * Checks the reader's tap areas in three ways: direct queries of the ReaderAreas singleton by
 * screen position, mode, gesture name and flag; a set's name typed in the areas settings screen;
 * and a drag on that screen's area grid. Each test first runs LegacyGlobals.setUp(). The test that
 * fully starts the screen wraps it in the library setup's start and stop inside try/finally, so
 * stop runs even when an assertion fails. The drag test only creates the screen and works on a
 * grid given its own set of areas.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.annotation.GraphicsMode;

/** Taps turn pages by the bundled areas: the left side back, the rest on, the middle opens the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderAreasTest {
    /**
     * Runs before every test here, so each test's first getInstance or screen build comes after
     * it.
     */
    @Before
    public void setUp() throws Exception { LegacyGlobals.setUp(); }

    @Test
    public void defaultAreasTurnPagesAndOpenTheMenu() {
        // The first two arguments read here as x then y fractions of the screen, 0 to 1: 0.9 is
        // near the right edge, 0.1 near the left and 0.5 the middle.
        ReaderAreas areas = ReaderAreas.getInstance();
        assertEquals(Cmd.GoScreenDn, areas.getCommandAtPos(0.9f, 0.5f, ReaderAreas.Mode.page, "tap", 0));
        assertEquals(Cmd.GoScreenUp, areas.getCommandAtPos(0.1f, 0.5f, ReaderAreas.Mode.page, "tap", 0));
        assertEquals(Cmd.ShowToolbars, areas.getCommandAtPos(0.5f, 0.5f, ReaderAreas.Mode.page, "tap", 0));
        assertEquals(Cmd.GoScreenDn, areas.getCommandAtPos(0.5f, 0.95f, ReaderAreas.Mode.scrl, "tap", 0));
        // The gesture name alone changes the answer: the same left-side point that gave GoScreenUp
        // for "tap" gives GoScreenDn here.
        assertEquals("a swipe right to left turns on", Cmd.GoScreenDn, areas.getCommandAtPos(0.1f, 0.5f, ReaderAreas.Mode.page, "rtl", 0));
        // Same right-side tap as the first check, with only the last argument changed from 0 to 1,
        // so the NoOp comes from that argument.
        assertEquals("only forced areas answer with flag 1", Cmd.NoOp, areas.getCommandAtPos(0.9f, 0.5f, ReaderAreas.Mode.page, "tap", 1));
    }

    @Test
    public void aNameTypedForASetIsKeptWhenAnotherSetIsChosen() {
        // The screen's start needs the reader's native library, which the library setup loads.
        LibraryTestSetup.INSTANCE.start(ApplicationProvider.getApplicationContext());
        try {
            // setup() takes the screen through create, start and resume; the set list is then
            // reached through its fragment's id.
            ScrAreasSettingsActivity a = Robolectric.buildActivity(ScrAreasSettingsActivity.class).setup().visible().get();
            FragmentManager fm = a.getSupportFragmentManager();
            ListView sets = ((ListFragment) fm.findFragmentById(R.id.frag_areas_list)).getListView();
            // Choosing the first set fills the properties fragment; idling the main looper runs
            // the posted work before its views are read.
            sets.performItemClick(sets.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The name field is taken as the first child of the properties fragment's root view,
            // so a change to that layout's order breaks this lookup.
            EditText name = (EditText) ((ViewGroup) fm.findFragmentById(R.id.frag_area_props).getView()).getChildAt(0);
            name.requestFocus();
            name.setText("Night");
            // Picking the second set while the field still holds the typed text is the step under
            // test: the name has to reach set 0 on this switch.
            sets.performItemClick(sets.getChildAt(1), 1, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the stored set through the singleton rather than the field, so the check is on
            // what was kept.
            assertEquals("Night", ((ReaderAreas.Plain) ReaderAreas.getInstance().getPlains().get(0)).name);
        } finally {
            LibraryTestSetup.INSTANCE.stop();
        }
    }

    /** Regions here need the real graphics; the screen is only created, so the reader's native library stays out of this sandbox. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAreaDraggedTowardAnotherGrowsUpToIt() {
        ScrAreasSettingsActivity a = Robolectric.buildActivity(ScrAreasSettingsActivity.class).create().get();
        AreasView grid = (AreasView) a.getSupportFragmentManager().findFragmentById(R.id.frag_area_editor).getView();
        // One area in column 2 and another in column 4 of row 5; column 3 is free.
        ReaderAreas.Plain plain = new ReaderAreas.Plain("test");
        ReaderAreas.Area dragged = new ReaderAreas.Area(), other = new ReaderAreas.Area();
        // Rects are in grid cells with right and bottom exclusive: Rect(2,5,3,6) is the single
        // cell at column 2, row 5.
        dragged.addRect(new Rect(2, 5, 3, 6));
        other.addRect(new Rect(4, 5, 5, 6));
        plain.areas.add(dragged);
        plain.areas.add(other);
        grid.setPlain(plain);
        // The touch points assume 10-pixel cells: (25,55) is the middle of column 2, row 5, inside
        // the dragged area, and (45,55) the middle of column 4, inside the other.
        grid.layout(0, 0, 120, 120);
        long t = SystemClock.uptimeMillis();
        // No ACTION_UP is sent; the region is checked while the drag is still going.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 25, 55, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 45, 55, 0));
        // The point (3,5) lies outside the original Rect(2,5,3,6) because its right edge is
        // exclusive, so this passes only if the area grew into column 3.
        assertTrue("the free column between them joins the area", dragged.region.contains(3, 5));
    }
}
