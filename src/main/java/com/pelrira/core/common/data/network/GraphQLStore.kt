package com.pelrira.core.common.data.network

import kotlinx.serialization.Serializable

/** One GraphQL store: its API root and its store code (the store view). */
@Serializable
data class GraphQLStore(val apiUrl: String, val storeCode: String) {
    fun isEmpty(): Boolean = apiUrl.isEmpty() || storeCode.isEmpty()

    companion object {
        /** No store chosen (what preferences hold before a store is set). */
        val empty = GraphQLStore("", "")
    }
}
