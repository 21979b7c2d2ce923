package com.cyvevo.bookviewer.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Icons made of characters are stored by their code points and found again by that name. */
public class BookmarkIconTest {

    @Test
    public void characterIconsKeepTheirCodePointsInTheirName() {
        BookmarkIcon star = BookmarkIcon.makeFromChars("\u2605");
        BookmarkIcon clef = BookmarkIcon.makeFromChars("\uD834\uDD1E");
        assertEquals("char:2605", star.name());
        assertNotEquals(star, clef);
        assertSame(star, BookmarkIcon.valueOfString(star.name()));
        assertEquals(clef, BookmarkIcon.valueOfString(clef.name()));
        assertSame(BookmarkIcon.NONE, BookmarkIcon.valueOfString("char:zz"));
    }
}
