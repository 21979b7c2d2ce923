/*
 * Watches the list layout as a snapshot flow and hands each pair of last visible index and total
 * count to the threshold collector, suspending until cancelled.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

internal suspend fun observeVisibleItems(
    listState: LazyListState,
    isHasMore: Boolean,
    getMoreWhenLessThen: Int,
    needRefreshMore: MutableState<Boolean>,
    needRefreshCount: MutableIntState
) {
    snapshotFlow {
        Pair(
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0,
            listState.layoutInfo.totalItemsCount
        )
    }.collect(
        LessThanThresholdCollector(
            isHasMore,
            getMoreWhenLessThen,
            needRefreshMore,
            needRefreshCount
        )
    )
}
