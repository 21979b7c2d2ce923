package com.pelrira.features.common.dialogs.compose

import androidx.compose.runtime.Composable

/** The slot when this value is set, else an empty slot (for a required slot parameter). */
internal fun Any?.ifNullGetEmpty(slot: @Composable () -> Unit): @Composable () -> Unit =
    if (this == null) ({}) else slot

/** The slot when this value is set, else no slot at all. */
internal fun Any?.ifNullGetNull(onValue: @Composable () -> Unit): (@Composable () -> Unit)? =
    if (this == null) null else onValue
