/*
 * Shows search results as a store bookshelf whose header lists every selected filter option as a
 * chip. Tapping a chip passes its filter code and option value to update with isSwitcher set to
 * false. A new sort value is sent to onSortSelect as a copy of the current SortFields with only
 * current replaced.
 */
package com.pelrira.features.node_store.screens.search.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.tools.utils.SharedFlowUtils.Unique
import com.pelrira.features.node_store.views.FilterChip
import com.pelrira.features.node_store.views.bookshelf.StoreBookshelf
import com.pelrira.resources.ui.theme.UI

@Composable
fun SearchResultView(
    filters: Unique<List<Filter>>,
    onFilterClick: () -> Unit,
    fields: SortFields?,
    onSortSelect: (SortFields) -> Unit,
    products: Unique<List<IProductShort>>,
    hasMore: Boolean,
    doRefreshMore: () -> Unit,
    update: (code: String, value: String, isSwitcher: Boolean) -> Unit,
) {
    // If fields is null, sort changes are dropped and onSortSelect is never called, because there
    // is no SortFields to copy.
    StoreBookshelf.Compose(
        filters = filters,
        onFiltersClick = onFilterClick,
        sortFields = fields,
        onSortChanged = { value -> fields?.let { onSortSelect(it.copy(current = value)) } },
        list = products,
        isHasMore = hasMore,
        onLoadMore = doRefreshMore,
        headerContent = {
            ActiveFilters(
                currentFilters = filters,
                update = update
            )
        },
        owner = "SearchResult",
    )
}

@Composable
fun ActiveFilters(
    currentFilters: Unique<List<Filter>>,
    update: (code: String, value: String, isSwitcher: Boolean) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // maxLines = 2 limits the chips to two rows, so selected options past the second row are
        // not shown.
        FlowRow(
            modifier = Modifier
                .padding(vertical = UI.paddings.micro)
                .padding(
                    horizontal = UI.paddings.layout.screenEdgePortrait,
                    vertical   = 0.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            verticalArrangement = Arrangement.spacedBy(UI.paddings.micro * 2),
            maxLines = 2,
        ) {
            // Filters are flattened to their selected options in list order. For example, two
            // filters with one and two selected options give three chips. Price-type filters add
            // the currency to the label.
            currentFilters.data.forEach { filter ->
                filter.options.filter {
                    it.selected
                }.forEach {
                    // selected is always true here, because unselected options were filtered out
                    // above.
                    FilterChip(
                        label = it.makeTitle(withCurrency = filter.isPriceType()),
                        selected = it.selected,
                        onClick = {
                            update(
                                filter.code,
                                it.value,
                                false
                            )
                        }
                    )
                }
            }
        }

        // This uses the same test as the chip loop, so the gap under the chips appears only when
        // at least one chip is drawn.
        if (currentFilters.data.any { it.options.any { it.selected } })
            Spacer(modifier = Modifier.size(UI.paddings.small))
    }
}
