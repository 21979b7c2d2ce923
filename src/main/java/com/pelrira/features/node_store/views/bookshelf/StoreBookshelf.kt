package com.pelrira.features.node_store.views.bookshelf

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.bookshelf.Bookshelf
import com.pelrira.features.bookshelves.bookshelf.data.ContentMode
import com.pelrira.features.node_store.views.prouct_card.ProductCardTile

object StoreBookshelf: IOnLogger{

    /**
     * Wraps Bookshelf.Compose and always draws tiles with ProductCardTile. All other arguments are
     * passed through unchanged, and otherList defaults to an empty list.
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
        sortFields: SortFields? = null,
        onItemClick: ((IProductShort) -> Unit)? = null,
        owner: String,
        contentMode: ContentMode? = null,
    ) {
        // Each tile ignores its index argument and receives owner as fieldsGuid. Placeholder slots
        // draw nothing.
        Bookshelf.Compose(
            modifier = modifier,
            headerContent = headerContent,
            footerContent = footerContent,
            list = list,
            tileContent = {
                _, product ->
                ProductCardTile(
                    item = product,
                    fieldsGuid = owner
                )
            },
            placeholderContent = { _, _ -> },
            otherList = otherList,
            isLoading = isLoading,
            onRefresh = onRefresh,
            isError = isError,
            onLoadMore = onLoadMore,
            sortFields = sortFields,
            onItemClick = onItemClick,
            contentMode = contentMode
        )
    }
}
