/*
 * Lists four cover dimensions in the order Mini, Small, Default, Large, and exposes them through a
 * Kotlin EnumEntries list built once.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoverDimension {
    Mini,
    Small,
    Default,
    Large;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
