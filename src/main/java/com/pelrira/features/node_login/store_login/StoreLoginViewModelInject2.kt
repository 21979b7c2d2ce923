/*
 * Zero-argument function that fetches StoreGraphQL from the component's Koin container, forwarding
 * the qualifier and parameter supplier unchanged.
 */
package com.pelrira.features.node_login.store_login

import com.pelrira.core.network.store.graphql.StoreGraphQL

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Lazily resolves StoreGraphQL from the root Koin scope
class StoreLoginViewModelInject2(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : Function0<StoreGraphQL> {
    /**
     * Every invocation queries Koin again and does not keep the returned instance.
     */
    override fun invoke(): StoreGraphQL =
        component.getKoin().get<StoreGraphQL>(qualifier, function)
}
