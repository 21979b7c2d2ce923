package com.pelrira.features.bookshelves.dialogs

import androidx.compose.runtime.Composable

/** The slot when [value] is set, else an empty slot (for a required slot parameter). */
internal fun ifNullGetEmpty(value: Any?, slot: @Composable () -> Unit): @Composable () -> Unit =
    if (value == null) ({}) else slot

/** The slot when [value] is set, else no slot at all. */
internal fun ifNullGetNull(value: Any?, onValue: @Composable () -> Unit): (@Composable () -> Unit)? =
    if (value == null) null else onValue
