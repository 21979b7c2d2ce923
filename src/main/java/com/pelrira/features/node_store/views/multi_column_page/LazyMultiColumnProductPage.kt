/*
 * Shows a product list in the generic multi-column lazy page, drawing each item as a product card
 * for the given owner. Compose hands its header, footer, flows, refresh, loading, action and click
 * arguments through unchanged, and supplies its own item renderer and an empty placeholder.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_store.views.prouct_card.ProductCardTile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object LazyMultiColumnProductPage: IOnLogger {
    /**
     * Only listFlow and owner have no default. If a caller omits them, stateFlow starts as an
     * empty list wrapped in Unique and selectedFlow starts as null.
     */
    @Composable
    fun Compose(
        modifier: Modifier = Modifier,
        header: @Composable (() -> Unit)? = null,
        footer: @Composable (() -> Unit)? = null,
        listFlow: StateFlow<SharedFlowUtils.Unique<List<IProductShort>>>,
        pullToRefresh: Boolean = false,
        refresh: (() -> Unit)? = null,
        loadingEnabled: Boolean = true,
        stateFlow: StateFlow<SharedFlowUtils.Unique<List<IProductShort>>> = MutableStateFlow(
            SharedFlowUtils.Unique(
                listOf()
            )
        ),
        onAction: () -> Unit = {},
        selectedFlow: StateFlow<ProductBought?> = MutableStateFlow(null),
        onItemClick: ((item: IProductShort) -> Unit)? = null,
        owner: String
    ) {
        // The generic page never receives owner directly. It reaches each ProductCardTile only
        // through the item lambda, which passes the same owner for every item.
        LazyMultiColumnPage.Compose(
            modifier = modifier,
            header = header,
            footer = footer,
            item = { modifier, item ->
                ProductCardTile(item, owner)
            },
            // Shared stateless composable passed alongside the item renderer
            placeholder = { _, _ -> },
            listFlow = listFlow,
            pullToRefresh = pullToRefresh,
            refresh = refresh,
            loadingEnabled = loadingEnabled,
            stateFlow = stateFlow,
            onAction = onAction,
            selectedFlow = selectedFlow,
            onItemClick = onItemClick
        )
    }
}
