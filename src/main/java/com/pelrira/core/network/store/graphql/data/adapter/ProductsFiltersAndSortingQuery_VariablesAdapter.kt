/*
 * Writes the query's filter and search variables as JSON, each one only when its Optional is
 * Present.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.ProductsFiltersAndSortingQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductAttributeFilterInput_InputAdapter

object ProductsFiltersAndSortingQuery_VariablesAdapter {
    fun serializeVariables(writer: JsonWriter, value: ProductsFiltersAndSortingQuery, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
      // An Absent filter writes nothing, so the key is left out; Optional.Present(null) writes
      // "filter": null through the nullable wrapper.
      if (value.filter is Optional.Present) {
        writer.name("filter")
        ProductAttributeFilterInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.filter)
      }
      if (value.search is Optional.Present) {
        writer.name("search")
        // present() unwraps the Present value before NullableStringAdapter writes it, so a Present
        // null search becomes a JSON null.
        NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.search)
      }
    }
  }
