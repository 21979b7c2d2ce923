/*
 * Stores one gesture for ShowTOC and one for GoScreenDn with ReaderGestures, then opens
 * GesturesSettingsActivity, selects ShowTOC, picks its gesture and presses delete. It then drops
 * the ReaderGestures singleton through LegacyGlobals and builds a new one. The checks therefore
 * read what was saved rather than what the old instance held in memory.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The gestures screen: a gesture deleted from a command is gone from the gestures the reader loads next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GesturesSettingsActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        LibraryTestSetup.INSTANCE.start(app);
        // Clearing the singleton first keeps an instance left by an earlier test out of this one.
        LegacyGlobals.set(ReaderGestures.class, "instance", null);
    }

    @After
    public void tearDown() {
        LibraryTestSetup.INSTANCE.stop();
    }

    /**
     * Builds one 20-point stroke stepping 10 along x; y is i squared times bend, so 1 and -1 give
     * curves bending opposite ways.
     */
    private static Gesture stroke(int bend) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 20; i++)
            points.add(new GesturePoint(i * 10, i * i * bend, i));
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(points));
        return g;
    }

    @Test
    public void aDeletedGestureIsNoLongerBound() throws Exception {
        ReaderGestures.getInstance(app).addGesture(Cmd.ShowTOC, stroke(1));
        ReaderGestures.getInstance(app).addGesture(Cmd.GoScreenDn, stroke(-1));
        GesturesSettingsActivity a = Robolectric.buildActivity(GesturesSettingsActivity.class).setup().visible().get();

        Spinner commands = a.findViewById(R.id.gedt_commands);
        // Selects the row whose command is ShowTOC rather than a fixed position.
        for (int i = 0; i < commands.getCount(); i++)
            if (((GesturesSettingsActivity.CmdItemAdapter) commands.getItemAtPosition(i)).cmd == Cmd.ShowTOC)
                commands.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.gedt_gestures_list);
        // Row 0 is ShowTOC's only gesture, the one added above.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        a.findViewById(R.id.btn_delete_gestures).performClick();

        LegacyGlobals.set(ReaderGestures.class, "instance", null);
        ReaderGestures reloaded = ReaderGestures.getInstance(app);
        // A command with no gestures left gives null, not an empty list.
        assertNull(reloaded.getGestures(Cmd.ShowTOC));
        assertEquals(1, reloaded.getGestures(Cmd.GoScreenDn).size());
    }
}
