/*
 * Loads the customer's orders page by page for a screen and tracks whether a load is running. Each
 * refresh marks the LoadOrders task as started, then hands the getMore and sort arguments to the
 * shared provider along with a query that fetches one GraphQL page. The provider also gets the
 * re-login use case.
 */
package com.pelrira.features.node_store.screens.orders

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import kotlinx.coroutines.Job

class OrdersViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase
) : BaseViewModel() {
    /**
     * LoadOrders is the only key used with progressTasks.
     */
    enum class Task {
        LoadOrders
    }

    val progressTasks = ProgressTasksManager()

    val provider =
        ProductsLoadProvider(_storeGraphQL)

    /**
     * The first load starts as soon as the view model is created, with default arguments.
     */
    init {
        refresh()
    }

    /**
     * The returned Job lets callers wait for or cancel this load.
     */
    fun refresh(getMore: Boolean = false, sortValue: String? = null): Job = launch {
        progressTasks.start(Task.LoadOrders)

        try {
            provider.load(getMore, sortValue,
                { _needReLoginUseCase.execute(it) },
                // Loads one page of orders together with its paging info and total count
                { _, pageValue, pageSize, _ ->
                    val response = _storeGraphQL.api().query(
                        GetOrdersQuery.Builder()
                            .currentPage(pageValue)
                            .pageSize(pageSize)
                            .build()
                    ).execute()

                    val data = response.dataAssertNoErrors

                    // A missing items list becomes an empty list, but a missing customer, orders,
                    // page_info or total_count throws NullPointerException, which propagates
                    // through the try.
                    Triple(
                        data.customer?.orders?.items?.map { QueryCartsUtils.toOrder(it!!, _storeGraphQL.config()) } ?: listOf(),
                        with(QueryUtils) { data.customer!!.orders!!.page_info!!.pageInfoFragment.toPageInfo() },
                        data.customer!!.orders!!.total_count
                    )
                }
            )
        } finally {
            // Stopping in finally clears the task even when the load throws or is cancelled.
            progressTasks.stop(Task.LoadOrders)
        }
    }
}
