/*
 * Writes the query's two variables, cityRef and query, as JSON name-value pairs, both through the
 * non-null string adapter.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.NovaPoshtaWarehousesByCityRefQuery

public object NovaPoshtaWarehousesByCityRefQuery_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: NovaPoshtaWarehousesByCityRefQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Both variables are written on every call, cityRef first, whatever withDefaultValues is.
    writer.name("cityRef")
    StringAdapter.toJson(writer, customScalarAdapters, value.cityRef)
    writer.name("query")
    StringAdapter.toJson(writer, customScalarAdapters, value.query)
  }
}
