/*
 * Names two layout directions and caches them in a private Kotlin EnumEntries list built from
 * values().
 */
package com.pelrira.features.bookshelves.views;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Orientation {
    Vertical,
    Horizontal;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
