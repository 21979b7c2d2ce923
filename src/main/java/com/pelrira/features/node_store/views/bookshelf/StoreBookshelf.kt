package com.pelrira.features.node_store.views.bookshelf

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.bookshelf.Bookshelf
import com.pelrira.features.bookshelves.bookshelf.data.ContentMode
import com.pelrira.features.node_store.views.prouct_card.ProductCardListView
import com.pelrira.features.node_store.views.prouct_card.ProductCardTile

object StoreBookshelf: IOnLogger{

    /**
     * Wraps Bookshelf.Compose with the store's product cards. otherList, when given, follows list;
     * isLoading, onRefresh, isError and onItemClick are not used by the grid (the cards open
     * their product themselves).
     */
    @Composable
    fun Compose(
        modifier: Modifier = Modifier,
        headerContent: (@Composable () -> Unit)? = null,
        footerContent: (@Composable () -> Unit)? = null,
        list: SharedFlowUtils.Unique<List<IProductShort>>,
        isLoading: Boolean = false,
        onRefresh: (() -> Unit)? = null,
        isError: Boolean = true,

        otherList: SharedFlowUtils.Unique<List<IProductShort>> = SharedFlowUtils.Unique<List<IProductShort>>(
            emptyList()
        ),
        onLoadMore: () -> Unit = {},
        isHasMore: Boolean = false,
        filters: SharedFlowUtils.Unique<List<Filter>> = SharedFlowUtils.Unique(emptyList()),
        onFiltersClick: () -> Unit = {},
        sortFields: SortFields? = null,
        onSortChanged: ((String) -> Unit)? = null,
        onItemClick: ((IProductShort) -> Unit)? = null,
        owner: String,
        contentMode: ContentMode? = null,
    ) {
        // Tiles and list rows are the store's product cards, each reporting owner as its source.
        // The panel's filter button opens the filters; a sort choice hands on the chosen value.
        // More is loaded at the end of the list while isHasMore holds.
        val items = remember(list, otherList) {
            if (otherList.data.isEmpty()) list else SharedFlowUtils.Unique(list.data + otherList.data)
        }
        Bookshelf.Compose(
            modifier = modifier,
            headerContent = headerContent,
            footerContent = footerContent,
            itemTileContent = { _, product -> ProductCardTile(product, owner) },
            itemListContent = { modifier, product -> ProductCardListView(modifier, product, owner) },
            list = items,
            isHasMore = isHasMore,
            doRefreshMore = { onLoadMore(); null },
            filters = filters,
            onFilterReset = onFiltersClick,
            sortFields = sortFields,
            onSortChanged = onSortChanged?.let { changed -> { fields -> changed(fields.current.orEmpty()) } },
            contentMode = contentMode
        )
    }
}
