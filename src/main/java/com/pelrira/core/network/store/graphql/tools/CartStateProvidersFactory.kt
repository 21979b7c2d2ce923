/*
 * Builds CartStateProvider instances through a DistinctFactory keyed by GraphQLStore, logging the
 * key on each build. current looks up the provider for the base store read from preferences at
 * each access.
 */
package com.pelrira.core.network.store.graphql.tools

import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.utils.IOnLogger

class CartStateProvidersFactory(
    private val _storeGraphQL: StoreGraphQL,
    private val _appPreferences: AppPreferences
): IOnLogger {

    private val _stateFactory = DistinctFactory<GraphQLStore, CartStateProvider>() {
        onLog("Init $it")
        CartStateProvider(_storeGraphQL, _appPreferences)
    }

    val current: CartStateProvider
        get() = _stateFactory[_appPreferences.network.graphQLBaseStore]
}
