/*
 * Two-valued position enum whose toggle returns the other value.
 */
package com.pelrira.features.bookshelves.bookshelf.views;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Position {
    FIRST,
    SECOND;

    private static final EnumEntries<Position> ENTRIES = EnumEntriesKt.enumEntries(Position.values());

    /**
     * Toggling is its own inverse: FIRST gives SECOND, and SECOND gives FIRST.
     */
    public final Position toggle() {
        return this == Position.FIRST ? Position.SECOND : Position.FIRST;
    }
}
