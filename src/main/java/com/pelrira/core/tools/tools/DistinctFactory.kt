package com.pelrira.core.tools.tools

import com.pelrira.core.common.data.network.GraphQLStore

/**
 * Hands out one value per key: the first [get] of a key creates it with [create], later calls
 * return that same instance.
 */
class DistinctFactory<K, V>(private val create: (K) -> V) {

    private val _map = HashMap<K, V>()

    @Synchronized
    operator fun get(key: K): V = _map.getOrPut(key) { create(key) }
}

/** A factory keyed by store, as most callers keep one value per GraphQL store. */
fun <V> DistinctFactory(create: (GraphQLStore) -> V): DistinctFactory<GraphQLStore, V> =
    DistinctFactory<GraphQLStore, V>(create)
