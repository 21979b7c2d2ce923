/*
 * Keeps an in-memory set of purchased book SKUs for the signed-in store account, loaded first from
 * the local database and refreshed from the store's GraphQL API when the stored sync time calls
 * for it. All work runs in coroutines on the IO dispatcher and is serialized by one mutex, because
 * the cached Store row and the SKU flow are shared between calls. Syncs are started at
 * construction, on each store emission while signed in, and by synchronizeNow. Observers read the
 * result through skuSet.
 */
package com.pelrira.core.network.store.graphql.tools

import android.util.Log
import com.pelrira.core.data.databases.app.AppDatabase
import com.pelrira.core.data.databases.app.Entities.PurchasedBook
import com.pelrira.core.data.databases.app.Entities.Store
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBooksSyncQuery
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import com.pelrira.core.tools.utils.TimeUtils
import com.pelrira.core.tools.utils.TimeUtils.lessThenCurrent
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PurchasedBooksCache(private val _storeGraphQL: StoreGraphQL, private val _appDB: AppDatabase) : IOnLogger,
    CoroutineScope {

    companion object {
        private val NOT_INIT_SET = setOf<String>()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    private var _dbStore: Store? = null
    private val _mutex = Mutex()

    /**
     * One minute in debug builds; otherwise one week while the SKU set is empty and one month once
     * it holds entries, so the period changes as soon as a fetch returns purchases.
     */
    private val _synchronizePeriod: Duration
        get() = if (AppUtils.isDebugBuild) Mills.ONE_MINUTE else if (_skuSet.value.isEmpty()) Mills.ONE_WEEK else Mills.ONE_MONTH

    private val _skuSet = MutableStateFlow(NOT_INIT_SET)
    val skuSet: StateFlow<Set<String>> get() = _skuSet.asStateFlow()

    init {
        launch {
            // Each store emitted while a user is signed in to it triggers a check; the period
            // check prevents repeated fetches.
            _storeGraphQL.baseStoreFlow.collect {
                if (_storeGraphQL.currentAccountWithTokens != null) {
                    this@PurchasedBooksCache.synchronizeIfNeeded()
                }
            }
        }

        // Does nothing when no account is signed in at construction.
        synchronizeIfNeeded()
    }

    fun synchronizeIfNeeded() {
        _storeGraphQL.currentAccountWithTokens?.let { account ->
            this.launch {
                _mutex.withLock {
                    // The == check compares contents, so any empty set matches, including an empty
                    // database result, which is then reloaded on the next call.
                    if (_skuSet.value == NOT_INIT_SET) {
                        val mills = System.currentTimeMillis()
                        val dbItems = _appDB.purchasedBooks().loadByStore(account.store.storeCode, account.userID)
                        val newSkuSet = dbItems.map {
                            it.sku
                        }.toSet()
                        onLog("LoadSkuSet[${System.currentTimeMillis() - mills} ms]: ${newSkuSet.size}", Log.VERBOSE)

                        _skuSet.update { newSkuSet }
                    }

                    // The store row is read once per instance and inserted when missing, so later
                    // calls reuse the same object whose sync time is mutated below.
                    if (_dbStore == null) {
                        _dbStore = _appDB.stores().loadByUid(account.store.storeCode)
                        onLog("LoadStore: $_dbStore", Log.VERBOSE)
                        if (_dbStore == null) {
                            val store = Store(account.store.storeCode, account.store.apiUrl)
                            _dbStore = store
                            _appDB.stores().insert(store)
                            onLog("InsertStore: $_dbStore", Log.VERBOSE)
                        }
                    }

                    if (TimeUtils.lessThenCurrent(_dbStore!!.purchasesSyncTime.milliseconds, _synchronizePeriod)) {
                        return@launch
                    }

                    // The account captured before waiting on the mutex may have been replaced
                    // meanwhile; results for a stale account are not fetched.
                    if (account != _storeGraphQL.currentAccountWithTokens) {
                        onLog(
                            "Ignore synchronize by currentAccountWithTokens", Log.WARN
                        )
                        return@launch
                    }

                    if (account.needRelogin) {
                        return@launch
                    }

                    try {
                        val nowMills = System.currentTimeMillis()
                        // One page with page size Int.MAX_VALUE requests every purchase in a
                        // single call; a null item list becomes empty and a product without SKU is
                        // stored as "-".
                        val skus = _storeGraphQL.api().query(
                            CustomerPurchasedBooksSyncQuery.Builder().currentPage(1).pageSize(Int.MAX_VALUE).build()
                        ).execute().dataAssertNoErrors.customerPurchasedBooks.items?.map { item ->
                            item!!.product.sku ?: "-"
                        } ?: listOf()

                        val time = System.currentTimeMillis() - nowMills
                        onLog("Update[$time ms]: ${skus.size}", Log.VERBOSE)

                        val newSkuSet = skus.toSet()
                        // The new set is published first, then this user's rows for the store are
                        // replaced with the fetched list.
                        _skuSet.emit(newSkuSet)
                        _appDB.purchasedBooks().updateByStore(
                            _dbStore!!.code, account.userID, skus.map {
                                PurchasedBook(_dbStore!!.code, it, account.userID)
                            })
                        _dbStore!!.purchasesSyncTime = System.currentTimeMillis()
                    } catch (e: Throwable) {
                        // For errors handleThrowable accepts, the sync time is set to now minus
                        // the period plus five minutes; with a one-week period that is seven days
                        // ago plus five minutes. Other errors are rethrown.
                        if (_storeGraphQL.handleThrowable(e)) {
                            _dbStore!!.purchasesSyncTime =
                                (TimeUtils.currentTimeMillis() - _synchronizePeriod + Mills.ONE_MINUTE * 5).inWholeMilliseconds
                            return@withLock
                        }
                        throw e
                    } finally {
                        // Runs after success and after either kind of failure, persisting whatever
                        // sync time _dbStore now holds.
                        _appDB.stores().updatePurchasesSyncTimeByCode(_dbStore!!.code, _dbStore!!.purchasesSyncTime)
                    }
                }
            }
        }
    }

    /**
     * The sync time is zeroed in memory and in the database under the lock, which is released
     * before synchronizeIfNeeded launches its own locked job; if the store row was never loaded,
     * nothing is cleared.
     */
    suspend fun synchronizeNow() {
        _mutex.withLock {
            _dbStore?.let {
                it.purchasesSyncTime = 0L
                clearSyncTime(it.code)
            }
        }
        synchronizeIfNeeded()
    }

    /**
     * Writes only the database row; an in-memory store object keeps its own sync time.
     */
    suspend fun clearSyncTime(code: String) {
        _appDB.stores().updatePurchasesSyncTimeByCode(code, 0)
        onLog("ClearSyncTime: $code", Log.VERBOSE)
    }
}
