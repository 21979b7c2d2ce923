/*
 * Writes the query's productUids variable as a JSON array into an object the caller has already
 * begun. AnyAdapter writes each element according to its runtime type.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.pelrira.core.network.store.graphql.data.IsProductInWishlistQuery

object IsProductInWishlistQuery_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: IsProductInWishlistQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("productUids")
    AnyAdapter.list().toJson(writer, customScalarAdapters, value.productUids)
  }
}
