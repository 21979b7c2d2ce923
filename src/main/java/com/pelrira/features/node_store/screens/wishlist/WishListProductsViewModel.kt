/*
 * Loads the customer's wishlist products page by page through a ProductsLoadProvider, and starts
 * the first load when the view model is built. Each refreshIfNeeded call marks the LoadWishlist
 * task as running in progressTasks. It then gives the provider a page fetcher that runs
 * WishListsQuery for the requested page and size, and the provider's auth-error callback is the
 * re-login use case.
 */
package com.pelrira.features.node_store.screens.wishlist

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.WishListsQuery
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import kotlinx.coroutines.Job

class WishListProductsViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase
) : BaseViewModel() {
    val progressTasks = ProgressTasksManager()
    /**
     * The provider is built with the same StoreGraphQL instance that the page fetcher below
     * queries.
     */
    val provider = ProductsLoadProvider(_storeGraphQL)

    enum class Task {
        LoadWishlist
    }

    init {
        // getMore defaults to false here, so construction asks for an initial load rather than a
        // further page.
        refreshIfNeeded()
    }

    /**
     * The returned Job lets a caller wait for or cancel the load; getMore goes to the provider
     * unchanged.
     */
    fun refreshIfNeeded(getMore: Boolean = false): Job = with(SharedFlowUtils) {
        launch {
            progressTasks.start(Task.LoadWishlist)
            try {
                provider.load(
                    getMore = getMore,
                    onAuthError = _needReLoginUseCase::execute,
                    getPage = { _, page, pageSize, _ ->
                        val res =
                            _storeGraphQL.api()
                                .query(
                                    WishListsQuery.Builder()
                                        .currentPage(page)
                                        .pageSize(pageSize)
                                        .build()
                                )
                                .execute().dataAssertNoErrors

                        val products = when (val customer = res.customer?.takeIf { it.wishlists.isNotEmpty() }) {
                            // A missing customer, or one without a wishlist, gives an empty page
                            // rather than an error.
                            null -> emptyList()
                            else -> with(QueryUtils) {
                                // If the conversion gives null or has no items, the page is an
                                // empty list rather than a failure.
                                customer.toCustomer(_storeGraphQL.config())?.items?.map { it.product }
                                    ?: emptyList()
                            }
                        }

                        // Only the first wishlist of the customer is used for paging data
                        val pageInfo = with(QueryUtils) {
                            // An empty or null wishlists list, or a null customer, yields a null
                            // pageInfo.
                            res.customer?.wishlists?.firstOrNull()?.items_v2?.page_info?.pageInfoFragment?.toPageInfo()
                        }

                        val totalCount = res.customer?.wishlists?.firstOrNull()?.items_count

                        Triple(products, pageInfo, totalCount)
                    }
                )
            } finally {
                // This runs in finally, so the task is cleared even when the query throws or the
                // coroutine is cancelled.
                progressTasks.stop(Task.LoadWishlist)
            }
        }
    }
}
