/*
 * Registers the network layer's dependencies with Koin: REST, GraphQL and cloud API clients, plus
 * the store, pricing, purchase, download and widget helpers built on them. Each client gets a user
 * agent interceptor that is picked when the client is first resolved. Every other constructor
 * argument comes from Koin by type, so each of those types must be defined in some loaded module.
 */
package com.pelrira.core.network.di

import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.core.network.downloading.DownloadManager
import com.pelrira.core.network.interceptors.UserAgentInterceptor
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.tools.HomeWidgetsRepository
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.PurchaseManager
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.tools.PurchasedBooksCache
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.usecases.DefineDefaultStoreUseCase
import com.pelrira.core.network.store.rest.StoreRESTApi
import com.pelrira.core.system.billing.BillingManager
import com.pelrira.core.tools.utils.KoinUtils
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.qualifier.named
import org.koin.dsl.module

val networkModule = module {
    // A factory gives a new interceptor on each lookup under the default qualifier, so the
    // fallbacks below always find one.
    factory(KoinUtils.defaultImpl) { UserAgentInterceptor() }

    // Prefer a custom user agent interceptor, fall back to the default one
    single {
        val userAgent = try {
            // Koin throws NoDefinitionFoundException when no loaded module registers this custom
            // qualifier, and only that case falls back.
            get<UserAgentInterceptor>(KoinUtils.customImpl)
        } catch (e: NoDefinitionFoundException) {
            get<UserAgentInterceptor>(KoinUtils.defaultImpl)
        }
        StoreRESTApi(userAgent, get())
    }

    // The single shared client passes false, while the "draft" factory below builds a fresh client
    // with true on every lookup.
    single { StoreGraphQL(get(), get(), get(), false) }
    factory(named("draft")) { StoreGraphQL(get(), get(), get(), true) }

    single {
        // This uses the same custom-then-default choice as StoreRESTApi, and also happens once,
        // when this single is first created.
        val userAgent = try {
            get<UserAgentInterceptor>(KoinUtils.customImpl)
        } catch (e: NoDefinitionFoundException) {
            get<UserAgentInterceptor>(KoinUtils.defaultImpl)
        }
        SACCloudApi(userAgent, get())
    }

    single {
        StoreCache(get())
    }

    single {
        DefineDefaultStoreUseCase(get(), get())
    }

    single {
        PriceManager(get(), get())
    }

    single {
        PurchaseManager(get(), get<BillingManager>(), get(), get(), get(), get(), get())
    }

    single {
        PurchasedBooksCache(get(), get())
    }

    single {
        DownloadManager(get(), get(), get())
    }

    single {
        PurchaseReporting(get(), get(), get())
    }

    single {
        HomeWidgetsRepository(get(), get(), get(), get())
    }

    single {
        CloudApiHost(get(), get())
    }
}
