package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
