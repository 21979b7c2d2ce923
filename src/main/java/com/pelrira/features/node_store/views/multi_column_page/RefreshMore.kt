/*
 * Once a request is flagged, runs the supplied load and waits for its job, then clears the flag so
 * the next threshold crossing can trigger again.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal suspend fun refreshMore(
    doRefreshMore: (() -> Job?)?,
    needRefreshMore: MutableState<Boolean>
) {
    if (!needRefreshMore.value) return

    doRefreshMore?.invoke()?.join()

    needRefreshMore.value = false
}
