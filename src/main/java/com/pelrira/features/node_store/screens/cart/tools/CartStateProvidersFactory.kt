/*
 * Gives the CartStateProvider for the GraphQL store set in app preferences; providers are created
 * through a DistinctFactory keyed by store.
 */
package com.pelrira.features.node_store.screens.cart.tools

import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.utils.IOnLogger

class CartStateProvidersFactory(private val _appPreferences: AppPreferences) : IOnLogger {

    override fun onLog(message: String, level: Int) = super.onLog(message, level)

    private val _stateFactory = DistinctFactory<GraphQLStore, CartStateProvider> { store ->
        onLog("Init $store")
        CartStateProvider()
    }

    /**
     * The preference is read on every access, so a store change selects its provider.
     */
    val current get() = _stateFactory.get(_appPreferences.network.graphQLBaseStore)

}
