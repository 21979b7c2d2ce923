/*
 * Keeps one order, chosen by its order number, as observable state. It starts from the cached copy
 * and replaces it with the result of a GraphQL orders query filtered by that number. Construction
 * starts the first refresh. Each refresh marks the LoadOrder task as running in progressTasks
 * while the query runs, and writes any order it finds back to the cache.
 */
package com.pelrira.features.node_store.screens.orders.screens

import android.util.Log
import com.apollographql.apollo.api.Optional
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.data.type.CustomerOrdersFilterInput
import com.pelrira.core.network.store.graphql.data.type.FilterStringTypeInput
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.utils.QueryCartsUtils
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OrderViewModel (
    private val _orderNumber: String,
    private val _storeGraphQL: StoreGraphQL,
    private val _cache: StoreCache,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
) : BaseViewModel() {
    val progressTasks = ProgressTasksManager()

    /**
     * Seeded from the cache so a cached order can be shown before the query finishes.
     */
    private val _order = MutableStateFlow<Order?>(_cache.getOrders()[_orderNumber])
    val order: StateFlow<Order?> = _order.asStateFlow()

    init {
        refresh()
    }

    fun refresh(): Job = launch{
        progressTasks.start(Task.LoadOrder)
        try {
            // Only the first matching item is used; an empty list or a missing customer or orders
            // field gives null.
            val result = _storeGraphQL.api().query(
                GetOrdersQuery(
                    currentPage = Optional.absent(),
                    filter = Optional.present(CustomerOrdersFilterInput(
                        Optional.present(FilterStringTypeInput(Optional.present(_orderNumber)))
                    )),
                    pageSize = Optional.absent()
                )
            ).execute().dataAssertNoErrors.customer?.orders?.items?.firstOrNull()
                ?.let { QueryCartsUtils.toOrder(it, _storeGraphQL.config()) }
            result?.also { _cache.update(it) }
            onLog("Order: $result", Log.VERBOSE)
            // A null result is emitted too, so the shown order is cleared when the query finds
            // none, though the cache is left untouched.
            _order.emit(result)
        } catch (e: Throwable) {
            // Errors go to the re-login check first, then to the client's handler. Only an error
            // that neither of them handles propagates, and the finally block still stops the
            // progress task.
            if (!_needReLoginUseCase.execute(e))
                if (!_storeGraphQL.handleThrowable(e)) throw e
        } finally {
            progressTasks.stop(Task.LoadOrder)
        }
    }

    enum class Task { LoadOrder }
}
