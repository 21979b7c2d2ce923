/*
 * Lists three scan kinds and keeps a Kotlin EnumEntries view built from their values().
 */
package com.pelrira.core.system.scanner;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScanType {
    SCAN,
    BOOK,
    SKIP;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
