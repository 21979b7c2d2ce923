/*
 * Writes the autocomplete query's variables into a JSON object. Each of search, pageSize and
 * currentPage is written only when it is Optional.Present; otherwise it is written with its
 * literal default, but only when withDefaultValues is true.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery

object SearchAutocompleteQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: SearchAutocompleteQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // present() unwraps the Optional before the nullable adapter writes the value, so
    // Present(null) still writes search as JSON null.
    if(value.search is Optional.Present) {
      val __search = value.search
      writer.name("search")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, __search)
    } else if(withDefaultValues) {
      writer.name("search")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, "")
    }
    // When pageSize is absent and withDefaultValues is false, the key is left out entirely. When
    // withDefaultValues is true, 10 is written instead, and currentPage likewise falls back to 1.
    if(value.pageSize is Optional.Present) {
      val __pageSize = value.pageSize
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, __pageSize)
    } else if(withDefaultValues) {
      writer.name("pageSize")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 10)
    }
    if(value.currentPage is Optional.Present) {
      val __currentPage = value.currentPage
      writer.name("currentPage")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, __currentPage)
    } else if(withDefaultValues) {
      writer.name("currentPage")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 1)
    }
  }
}
