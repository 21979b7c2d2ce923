/*
 * Writes a ProductsQuery's variables as named JSON fields through Apollo's JsonWriter, in a fixed
 * order: search, filter, pageSize, currentPage, sort. A variable is written only when its Optional
 * is Present. When it is absent and withDefaultValues is true, search, pageSize and currentPage
 * get literal defaults, while filter and sort are left out. The writer must already be inside an
 * open JSON object, since only names and values are emitted here.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductAttributeFilterInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductAttributeSortInput_InputAdapter

object ProductsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ProductsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The name must come before its value. An absent search with withDefaultValues false writes no
    // key at all.
    if (value.search is Optional.Present) {
      writer.name("search")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.search)
    } else if (withDefaultValues) {
      writer.name("search")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, "")
    }
    // The present().nullable() chain unwraps the Optional and lets an explicit null through. With
    // no default branch, an absent filter is never written.
    if (value.filter is Optional.Present) {
      writer.name("filter")
      ProductAttributeFilterInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.filter)
    }
    if (value.pageSize is Optional.Present) {
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize)
    } else if (withDefaultValues) {
      writer.name("pageSize")
      // Example: with pageSize absent and withDefaultValues true, the output gets "pageSize": 10.
      // With it false, the key is left out.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 10)
    }
    if (value.currentPage is Optional.Present) {
      writer.name("currentPage")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.currentPage)
    } else if (withDefaultValues) {
      writer.name("currentPage")
      // With currentPage absent and defaults on, the output gets "currentPage": 1.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
    }
    // Like filter, sort has no default and is written only when Present.
    if (value.sort is Optional.Present) {
      writer.name("sort")
      ProductAttributeSortInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.sort)
    }
  }
}
