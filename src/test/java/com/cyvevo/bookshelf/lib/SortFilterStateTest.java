package com.cyvevo.bookshelf.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SortFilterStateTest {

    /** A list keeps its state and compares it with the next one, so a setter must not change it. */
    @Test
    public void settersReturnChangedCopies() {
        SortFilterState kept = new SortFilterState().set(SortType.TITLE);
        SortFilterState next = kept.set(SortType.TIME_OPENED).setCollectionCriteria(-5L);

        assertEquals(SortType.TITLE, kept.getSortType());
        assertEquals(0L, kept.mCollectionId);
        assertNotEquals(kept, next);
        assertEquals(new SortFilterState().set(SortType.TITLE), kept);
        assertNull(kept.getSearchCriteria());
    }
}
