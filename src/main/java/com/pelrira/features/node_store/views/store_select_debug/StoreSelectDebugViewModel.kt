/*
 * Loads the available book stores through the shared store GraphQL client and lets a debug screen
 * show and switch the store that client points at. Construction starts the load, and the result
 * goes into a state flow that currentStoreName and changeStore read. Until it arrives, the name
 * reads "loading.." and no switch succeeds. A successful switch replaces baseStore on the shared
 * client.
 */
package com.pelrira.features.node_store.views.store_select_debug

import android.util.Log
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 *  This class is used for testing only
 *
 */
class StoreSelectDebugViewModel(private val _storeGraphQL: StoreGraphQL): BaseViewModel() {

    private val _stores: MutableStateFlow<List<AvailableBookStoresQuery.AvailableBookStore>> =
        MutableStateFlow(emptyList())
    val stores = _stores.asStateFlow()

    init {
        launch {
            refreshAvailableStores()
        }
    }

    /**
     * Logs each fetched store and then publishes the list. When PP_STORES_MODE is on, the fetched
     * list is overwritten with the preview template. A failure goes to handleThrowable and is
     * rethrown only when that returns false.
     */
    private fun refreshAvailableStores(): Job = launch {
        runCatching {
            _storeGraphQL.sapApi.query(
                AvailableBookStoresQuery()
            ).execute().dataAssertNoErrors.availableBookStores.let { stores ->
                stores.forEach { company ->
                    onLog("Store: $company", Log.VERBOSE)
                }

                _stores.value = stores.map { it!! }

                with(QueryUtils) {
                    if (PP_STORES_MODE) {
                        _stores.value = AvailableBookStoresQuery.asPreviewTemplate()
                    }
                }
            }
        }.onFailure { throwable ->
            if (!_storeGraphQL.handleThrowable(throwable)) throw throwable
        }
    }

    fun currentStoreName(): String {
        if(_stores.value.isEmpty()) return "loading.."

        for(store in _stores.value) {
            // A store matches only when both its code and its API URL equal the client's
            // baseStore, and the first match wins.
            val codeSame = store.storeCode == _storeGraphQL.baseStore.storeCode
            val apiUrlSame = store.apiUrl == _storeGraphQL.baseStore.apiUrl

            if(codeSame && apiUrlSame) return store.storeName
        }

        return "Unknown"
    }

    fun changeStore(storeName: String): Boolean {
        val before = _storeGraphQL.baseStore
        _stores.value.forEach { store ->
            if(storeName == store.storeName) {
                val graphQLStore = GraphQLStore(
                    apiUrl = store.apiUrl,
                    storeCode = store.storeCode
                )

                // Choosing the store already in use returns false, so the caller can tell nothing
                // changed. Only the first store with that name decides the result.
                if(graphQLStore == before) {
                    return false
                } else {
                    _storeGraphQL.baseStore = graphQLStore
                    return true
                }
            }
        }

        // No store has that name, which is always the case while the list is still empty.
        return false
    }
}
