/*
 * Writes the wish-lists query's two paging variables as JSON. currentPage and pageSize are written
 * when they are set on the query. Otherwise they are written only when withDefaultValues is true,
 * with the defaults 1 and 20.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.WishListsQuery

object WishListsQuery_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: WishListsQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Optional.Present also covers an explicit null, which is written as null. An Absent value
        // skips the key unless defaults are requested.
        if (value.currentPage is Optional.Present) {
            writer.name("currentPage")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.currentPage)
        } else if (withDefaultValues) {
            writer.name("currentPage")
            // The default is a plain Int literal rather than an Optional, so it goes through
            // NullableAnyAdapter.
            NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
        }
        if (value.pageSize is Optional.Present) {
            writer.name("pageSize")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize)
        } else if (withDefaultValues) {
            writer.name("pageSize")
            // For example, with pageSize Absent and withDefaultValues true, the output contains
            // "pageSize": 20; with withDefaultValues false, the key is left out.
            NullableAnyAdapter.toJson(writer, customScalarAdapters, 20)
        }
    }
}
