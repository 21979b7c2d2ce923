/*
 * Loads the user's purchased books page by page for a store screen, through a ProductsLoadProvider
 * that calls back with one GraphQL query per page. Each refresh marks a progress task while it
 * runs and turns the returned items into short products. If a returned book is neither in the
 * purchased cache nor recently bought, it starts an immediate purchases sync. Construction starts
 * the first load.
 */
package com.pelrira.features.node_store.screens.purchased_books

import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksQuery
import com.pelrira.core.network.store.graphql.tools.PurchaseManager
import com.pelrira.core.network.store.graphql.tools.PurchasedBooksCache
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_store.usecases.ShowNeedReLoginIfNeededUseCase
import kotlinx.coroutines.Job

class PurchasedBooksViewModel(
    private val _storeGraphQL: StoreGraphQL,
    private val _purchasedBooks: PurchasedBooksCache,
    private val _purchaseManager: PurchaseManager,
    private val _needReLoginUseCase: ShowNeedReLoginIfNeededUseCase,
) : BaseViewModel() {

    /**
     * The key that marks the load in progressTasks; refresh starts and stops the same value.
     */
    enum class Task {
        LoadPurchasedBooks
    }

    val progressTasks = ProgressTasksManager()
    val provider = ProductsLoadProvider(_storeGraphQL)

    init {
        refresh()
    }

    /**
     * getMore and sortValue pass unchanged to provider.load; the returned Job lets callers wait
     * for or cancel the load.
     */
    fun refresh(getMore: Boolean = false, sortValue: String? = null): Job = with(SharedFlowUtils) {
        launch {
            progressTasks.start(Task.LoadPurchasedBooks)
            try {
                provider.load(
                    getMore,
                    sortValue,
                    { _needReLoginUseCase.execute(it) },
                    { _, currentPage, pageSize, _ ->
                        val response = _storeGraphQL.api().query(
                            CustomerPurchasedBooksQuery.Builder()
                                .currentPage(currentPage)
                                .pageSize(pageSize)
                                .build()
                        ).execute().dataAssertNoErrors
                        // A null items list gives an empty page, but a null entry inside it throws
                        // at the !! operator.
                        val foundBooks = response.customerPurchasedBooks.items?.map { item ->
                            with(QueryUtils) { item!!.product.productShortFragment.toProductShort(_storeGraphQL.config()) }
                        }.orEmpty()
                        val pageInfo = with(QueryUtils) { response.customerPurchasedBooks.page_info.pageInfoFragment.toPageInfo() }
                        val totalCount = response.customerPurchasedBooks.total_count

                        // The cached SKU set is read once per page, so syncs started below don't
                        // change it for the rest of this page.
                        val cachedTypes = _purchasedBooks.skuSet.value

                        // Force a purchases sync for every book that is neither cached nor recently purchased
                        foundBooks.forEach { book ->
                            if (!(cachedTypes.contains(book.sku) || _purchaseManager.isRecentlyPurchased(book.sku))) {
                                // This runs once for each qualifying book, so a page with three
                                // uncached books sends three events and three syncs.
                                Reporter.sendEvent(Events.Stat.PurchasedForceSynchronize("purchased_books"))
                                _purchasedBooks.synchronizeNow()
                            }
                        }

                        // The provider receives the books, paging info and total count as one
                        // Triple.
                        Triple(
                            first = foundBooks,
                            second = pageInfo,
                            third = totalCount
                        )
                    }
                )
            } finally {
                // Stopping in finally clears the task even if the query throws or the coroutine is
                // cancelled.
                progressTasks.stop(Task.LoadPurchasedBooks)
            }
        }
    }
}
