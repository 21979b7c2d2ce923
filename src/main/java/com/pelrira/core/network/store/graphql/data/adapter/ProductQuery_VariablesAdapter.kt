/*
 * Writes the product query's variables into a JSON object the caller has already opened, emitting
 * one uid key taken from the query instance.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.ProductQuery

object ProductQuery_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    `value`: ProductQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("uid")
    // The name call must come first, because JsonWriter pairs each name with the next value
    // written; StringAdapter writes uid as a non-null JSON string.
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)
  }
}
