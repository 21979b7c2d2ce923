/*
 * Writes the variables of the orders query as JSON names and values. For each of currentPage,
 * filter and pageSize, a value held as Optional.Present is written through its typed adapter. An
 * absent value is written only when withDefaultValues is true, using a fixed default passed
 * through NullableAnyAdapter, and it is left out of the output otherwise.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.CustomerOrdersFilterInput_InputAdapter

object GetOrdersQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: GetOrdersQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    if (value.currentPage is Optional.Present) {
      writer.name("currentPage")
      // present() writes the value held inside Optional.Present, and the nullable Int adapter lets
      // Present(null) come out as JSON null.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.currentPage)
    } else if (withDefaultValues) {
      writer.name("currentPage")
      // For example, a query with only pageSize Present(20) and withDefaultValues true writes
      // currentPage 1, filter {} and pageSize 20.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
    }
    if (value.filter is Optional.Present) {
      writer.name("filter")
      CustomerOrdersFilterInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.filter)
    } else if (withDefaultValues) {
      writer.name("filter")
      // The default filter is an empty map, which is written as an empty JSON object.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, emptyMap<String, Any?>())
    }
    if (value.pageSize is Optional.Present) {
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize)
    } else if (withDefaultValues) {
      writer.name("pageSize")
      // Without withDefaultValues, an absent pageSize is not written at all.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 10)
    }
  }
}
