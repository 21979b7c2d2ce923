/*
 * Loads the customer's wishlist page by page through the shared products load provider, using
 * GraphQL queries. Each call to refreshIfNeeded marks the LoadWishlist task as running, lets the
 * provider choose the page, and maps the response to products, page info and item count. The first
 * load starts on construction.
 */
package com.pelrira.features.node_store.screens.wishlist

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.WishListsQuery
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job

class WishListScreenViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
) : BaseViewModel() {

    /**
     * The only key used with progressTasks here, so its in-process flow reflects wishlist loads
     * alone.
     */
    enum class Task {
        LoadWishlist
    }

    val progressTasks = ProgressTasksManager()

    val provider = ProductsLoadProvider(_storeGraphQL)

    /**
     * Starts the first load as soon as the model is created, before the screen asks for one.
     */
    init {
        refreshIfNeeded()
    }

    /**
     * Leaving getMore false reloads from the start; getMore = true asks the provider for the next
     * page.
     */
    fun refreshIfNeeded(getMore: Boolean = false): Job = with(SharedFlowUtils) {
        launch {
            progressTasks.start(Task.LoadWishlist)
            try {
                provider.load(
                    getMore = getMore,
                    loadFailed = {
                        _needReLoginUseCase.execute(it)
                    }
                ) { _, page, pageSize, _ ->
                    _storeGraphQL.api().query(
                        WishListsQuery.Builder()
                            .currentPage(page)
                            .pageSize(pageSize)
                            .build()
                    ).execute().dataAssertNoErrors.let { response ->
                        Triple(
                            response.customer?.takeIf { it.wishlists.isNotEmpty() }?.let {
                                // A null customer, or one without a wishlist, gives an empty
                                // product list instead of failing.
                                with(QueryUtils) { it.toCustomer(_storeGraphQL.config()) }?.items?.map { it.product }
                            } ?: emptyList(),
                            response.customer?.wishlists?.firstOrNull()?.items_v2?.page_info?.pageInfoFragment?.let {
                                // Page info and item count come from the first wishlist only. If
                                // any link in the chain is null, the result is null.
                                with(QueryUtils) { it.toPageInfo() }
                            },
                            response.customer?.wishlists?.firstOrNull()?.items_count
                        )
                    }
                }
            } finally {
                // Placed in finally so the task stops even on errors or cancellation, which keeps
                // the progress bar from staying visible.
                progressTasks.stop(Task.LoadWishlist)
            }
        }
    }

}
