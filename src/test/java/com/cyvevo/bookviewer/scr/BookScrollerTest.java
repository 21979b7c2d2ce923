/*
 * Runs BookScroller with a linear interpolator at given times in milliseconds and reads its
 * coordinate, checking both a forward turn and a backward one.
 */
package com.cyvevo.bookviewer.scr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A page turn runs from 0 to 1 at its speed and ends there; a cancelled turn runs back to 0. */
public class BookScrollerTest {

    @Test
    public void runsToTheEndAndStops() {
        BookScroller s = new BookScroller(new BookScroller.LinearInterpolator(2f), 0, 1);
        s.start(1000);
        // At speed 2 per second from 1000 ms, 250 ms later the coordinate is 0.5; at 1600 it would
        // be 1.2, so it is held at 1 and computeScrollOffset returns false.
        assertTrue(s.computeScrollOffset(1250));
        assertEquals(0.5f, s.getCoord(), 1e-4);
        assertFalse(s.computeScrollOffset(1600));
        assertEquals(1f, s.getCoord(), 1e-4);
    }

    @Test
    public void aCancelledTurnGoesBackFromWhereItWas() {
        // Speed -2 from 0.6: 100 ms later it is 0.6 - 0.2 = 0.4, and at 400 ms it would be -0.2,
        // so it stops at 0.
        BookScroller s = new BookScroller(new BookScroller.LinearInterpolator(-2f, 0.6f), 0, 1);
        s.start(0);
        assertTrue(s.computeScrollOffset(100));
        assertEquals(0.4f, s.getCoord(), 1e-4);
        assertFalse(s.computeScrollOffset(400));
        assertEquals(0f, s.getCoord(), 1e-4);
    }
}
