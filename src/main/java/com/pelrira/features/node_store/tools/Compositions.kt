package com.pelrira.features.node_store.tools

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.features.navigation.compose.Navigator

/**
 * Each local throws IllegalStateException when read without a provider, so a missing provider
 * fails at the first read instead of yielding null.
 * Being static, replacing a provided value recomposes all content under that provider, not
 * only the places that read it.
 */
val LocalNavigator: ProvidableCompositionLocal<Navigator> =
    staticCompositionLocalOf { throw IllegalStateException("NavHostController is not provided") }

val LocalStoreCache: ProvidableCompositionLocal<StoreCache> =
    staticCompositionLocalOf { throw IllegalStateException("StoreCache is not provided") }

val LocalCurrentEmail: ProvidableCompositionLocal<String> =
    staticCompositionLocalOf { throw IllegalStateException("LocalCurrentEmail not provided") }
