/*
 * Decides when to ask for more items from pairs of last visible index and total count, setting a
 * shared flag and bumping a counter.
 */
package com.pelrira.features.node_store.views.multi_column_page

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class LessThanThresholdCollector(
    val isHasMore: Boolean,
    val getMoreWhenLessThen: Int,
    val needRefreshMore: MutableState<Boolean>,
    val needRefreshCount: MutableIntState
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val lastIndex = value.first
        val totalCount = value.second

        // While a request is pending, further emissions are ignored until refreshMore clears the
        // flag, so one load isn't triggered twice.
        if (needRefreshMore.value) return

        if (isHasMore) {
            // Items left after the last visible one
            val remainItemCount = totalCount - lastIndex - 1
            // For example, last index 17 of 20 leaves 2 items; with a threshold of 3 this triggers
            // a request.
            if (remainItemCount <= getMoreWhenLessThen) {
                LazyMultiColumnPage.onLog("Less: $remainItemCount", Log.VERBOSE)
                needRefreshCount.intValue += 1
                needRefreshMore.value = true
            }
        }
    }
}
