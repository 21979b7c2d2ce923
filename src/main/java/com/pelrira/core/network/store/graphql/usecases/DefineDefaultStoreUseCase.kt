/*
 * Chooses the store endpoint that StoreGraphQL uses, unless one is already set. It fetches the
 * available stores, or a preview template in PP_STORES_MODE, and ranks them against the device
 * language and the saved currency. The ranking is language plus currency first, then language
 * only, then "de_en", then the first store listed. The result reports whether baseStore ends up
 * with a non-empty apiUrl.
 */
package com.pelrira.core.network.store.graphql.usecases

import android.util.Log
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.utils.IOnLogger
import java.util.Locale

class DefineDefaultStoreUseCase(private val _storeGraphQL: StoreGraphQL, private val _userPrefs: UserPreferences) :
    IOnLogger {

    /**
     * Keeps the last fetched list for callers. It is not updated when the query throws.
     */
    var stores = emptyList<AvailableBookStoresQuery.AvailableBookStore>()
        private set

    suspend fun execute(): Boolean {
        // An existing non-empty apiUrl means a store is already chosen, so no query is sent.
        if (_storeGraphQL.baseStore.apiUrl.isNotEmpty())
            return true

        val currency = _userPrefs.store.priceCurrencyCode.uppercase()
        val lang = Locale.getDefault().language.lowercase()
        onLog("Start, Lang: $lang; Currency: $currency", Log.DEBUG)

        var defaultStore: GraphQLStore? = null
        var preferStore: GraphQLStore? = null
        try {
            // A null entry makes `!!` throw, and that goes to the catch below like a failed query.
            stores = _storeGraphQL.sapApi.query(AvailableBookStoresQuery()).execute()
                .dataAssertNoErrors.availableBookStores.map { it!! }
            with(QueryUtils) {
                if (PP_STORES_MODE) {
                    stores = AvailableBookStoresQuery.asPreviewTemplate()
                }
            }

            stores.forEach {
                val graphQLStore = GraphQLStore(it.apiUrl, it.storeCode)
                val storeLang = it.langCode.lowercase()
                // "de_en" is the fallback store, otherwise the first one listed
                if (graphQLStore.storeCode == "de_en") {
                    defaultStore = graphQLStore
                } else if (defaultStore == null) {
                    defaultStore = graphQLStore
                }
                // An exact language and currency match wins over a language-only match
                if (storeLang == lang && it.currency.uppercase() == currency) {
                    preferStore = graphQLStore
                    // This only skips to the next store, so a later exact match replaces an
                    // earlier one.
                    return@forEach
                }
                if (storeLang == lang && preferStore == null) {
                    preferStore = graphQLStore
                }
            }
        } catch (e: Throwable) {
            // A handled error leaves both picks null when the query itself failed. baseStore is
            // then untouched and the result is false.
            if (!_storeGraphQL.handleThrowable(e)) throw e
        }

        preferStore = preferStore ?: defaultStore
        onLog("PreferStore: $preferStore", Log.DEBUG)
        // A null pick happens when no stores were read, and then the current baseStore stays in
        // place.
        preferStore?.let {
            _storeGraphQL.baseStore = it
        }
        return _storeGraphQL.baseStore.apiUrl.isNotEmpty()
    }

}
