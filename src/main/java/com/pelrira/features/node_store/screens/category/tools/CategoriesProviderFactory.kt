/*
 * Supplies a CategoriesProvider for the GraphQL store base selected in app preferences. current
 * reads that preference on every access and asks a DistinctFactory for the matching provider; the
 * factory's creator logs the value and builds a provider from the shared StoreGraphQL and Configs.
 */
package com.pelrira.features.node_store.screens.category.tools

import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.utils.IOnLogger

class CategoriesProviderFactory(
    private val _appPreferences: AppPreferences,
    private val _storeGraphQL: StoreGraphQL,
    private val _configs: Configs,
) : IOnLogger {

    /**
     * graphQLEnv is only logged, so every provider built here receives the same StoreGraphQL and
     * Configs.
     */
    private val _stateFactory: DistinctFactory<GraphQLStore, CategoriesProvider> = DistinctFactory { graphQLEnv ->
        onLog("Init $graphQLEnv")
        CategoriesProvider(_storeGraphQL, _configs)
    }

    /**
     * Keeping the returned provider would miss a later change of the preference.
     */
    val current: CategoriesProvider
        get() = _stateFactory.get(_appPreferences.network.graphQLBaseStore)

}
