/*
 * Loads products page by page through a caller-supplied fetch function and publishes the results,
 * total count, page info, filters and sort fields as state flows. Filters and sort fields are set
 * separately, and each load reads the current filters, picks a page, fetches 25 items and then
 * stores the new sort value, page and item list. A mutex serializes loads, and an atomic counter
 * of callers inside load lets crowded calls be dropped. Failures go to loadFailed, then to
 * handleThrowable, and are rethrown only if both return false.
 */
package com.pelrira.features.node_store.views.multi_column_page.tools

import android.util.Log
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.Filter
import com.pelrira.core.network.store.graphql.data.PageInfo
import com.pelrira.core.network.store.graphql.data.SortFields
import com.pelrira.core.network.store.graphql.data.clone
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.features.bookshelves.bookshelf.tools.IProductsLoadProviderCallBack
import com.pelrira.core.tools.utils.SharedFlowUtils.Unique
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

class ProductsLoadProvider(private val _storeGraphQL: StoreGraphQL) : IOnLogger {
    private var _callback: IProductsLoadProviderCallBack? = null

    private val _loadProductsMutex = Mutex()
    /**
     * Counts callers that have entered load and not yet left its finally block, including the one
     * holding the mutex.
     */
    private val _loadProductsQueue = AtomicInteger(0)

    private var _currentSortValue: String? = null
    private var _currentPage = 1

    /**
     * Accumulated items; a getMore load without a new sort value appends to it, and any other
     * successful load replaces it.
     */
    private var _items = listOf<Any>()

    private val _products = MutableStateFlow(Unique(_items))
    val products = _products.asStateFlow()

    private val _productsTotalCount = MutableStateFlow(0)
    val productsTotalCount = _productsTotalCount.asStateFlow()

    private val _currentFilters = MutableStateFlow<Unique<List<Filter>>>(Unique(listOf()))
    val currentFilters = _currentFilters.asStateFlow()

    private val _sortFields = MutableStateFlow<SortFields?>(null)
    val sortFields = _sortFields.asStateFlow()

    private val _pageInfo = MutableStateFlow<PageInfo?>(null)
    val pageInfo = _pageInfo.asStateFlow()

    val currentSortValue get() = _currentSortValue

    fun registerCallBack(callback: IProductsLoadProviderCallBack) {
        _callback = callback
    }

    suspend fun applyFilters(products: List<Filter>) {
        updateFilters(products)
        _callback?.onFiltersApply()
    }

    suspend fun updateFilters(products: List<Filter>) {
        _currentFilters.emit(Unique(products.clone()))
        // Only the page counter is reset, so a following getMore load requests page 2.
        _currentPage = 1
    }

    fun updateSortFields(sortFields: SortFields?) {
        _sortFields.value = sortFields
    }

    suspend fun load(
        getMore: Boolean = false,
        newSortValue: String? = null,
        loadFailed: suspend (Throwable) -> Boolean = { false },
        getProducts: suspend (
            sortValue: String?, page: Int, limit: Int, filters: List<Filter>
        ) -> Triple<List<Any>, PageInfo?, Int?>
    ) {
        _loadProductsQueue.incrementAndGet()
        _loadProductsMutex.lock()
        try {
            // Read after acquiring the lock, so it counts this caller plus those still waiting;
            // with five callers inside, queue is 5 and the load is skipped. The early return still
            // runs finally, which unlocks and decrements.
            val queue = _loadProductsQueue.get()

            // Skip when too many loads are already waiting for the lock
            if (queue > 4) {
                onLog("LoadSkipped by queue: $queue", Log.WARN)
                return
            }

            var page = 1

            // A new sort value always restarts at page 1, even when getMore is true.
            if (newSortValue == null && getMore) {
                page = this._currentPage.plus(1)
            }

            // Checked only once page info is known: at page 3 of 3, a getMore load computes page 4
            // and is skipped. Loads without getMore are never skipped here.
            this._pageInfo.value?.totalPages?.also { totalPages ->
                if (getMore && page > totalPages) {
                    onLog("LoadSkipped by page excess: $page/$totalPages", Log.WARN)
                    return
                }
            }

            val sortValue = newSortValue ?: this._currentSortValue

            onLog(
                "LoadStart: sort: ${this._currentSortValue}; page: $page; getMore: $getMore",
                Log.VERBOSE
            )

            val time = System.currentTimeMillis()

            val (products, pageInfo, totalCount) = getProducts(
                sortValue,
                page,
                25,
                _currentFilters.value.data,
            )

            val timeSpent = System.currentTimeMillis() - time
            onLog("Products: [$timeSpent ms]: ${products.size} / $totalCount", Log.VERBOSE)

            // State changes only after getProducts returns, so a thrown error leaves the sort
            // value, page and items as they were.
            this._currentSortValue = sortValue
            this._currentPage = page

            this._productsTotalCount.emit(totalCount ?: 0)
            this._currentFilters.emit(this._currentFilters.value)
            // Sort fields are re-emitted only if updateSortFields set a non-null value, with
            // current set to the sort value just used.
            this._sortFields.value?.also {
                this._sortFields.emit(it.copy(current = this._currentSortValue))
            }

            this._pageInfo.emit(pageInfo)

            // With 25 items held, a getMore load returning 25 more gives 50.
            this._items = if (getMore && newSortValue == null) this._items + products else products

            this._products.emit(Unique(this._items))

            onLog(
                "Products: ${this._items.size}; total: $totalCount; sort: ${this._currentSortValue}; page: ${this._currentPage}; getMore: $getMore; pageInfo: $pageInfo",
                Log.VERBOSE
            )
        } catch (throwable: Throwable) {
            // A rethrown error still reaches finally, so the lock is released and the counter
            // restored.
            if (!loadFailed(throwable) && !_storeGraphQL.handleThrowable(throwable)) {
                throw throwable
            }
        } finally {
            _loadProductsMutex.unlock()
            _loadProductsQueue.decrementAndGet()
        }
    }
}
