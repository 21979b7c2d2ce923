/*
 * Function object that looks up StoreGraphQL through the Koin instance of the given component,
 * passing along the optional qualifier and parameter supplier.
 */
package com.pelrira.features.node_login.store_login

import com.pelrira.core.network.store.graphql.StoreGraphQL

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Lazily resolves StoreGraphQL from the root Koin scope
class StoreLoginViewModelInject1(
    private val component: KoinComponent,
    private val qualifier : Qualifier?,
    private val function: (() -> ParametersHolder)?
) : Function0<StoreGraphQL> {
    /**
     * Nothing is cached: each call does a new Koin lookup, so the definition's scope decides the
     * result.
     */
    override fun invoke(): StoreGraphQL =
        component.getKoin().get<StoreGraphQL>(qualifier, function)
}
