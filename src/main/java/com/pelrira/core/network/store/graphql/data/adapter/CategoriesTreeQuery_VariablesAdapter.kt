/*
 * Writes a CategoriesTreeQuery's variables into a JSON writer as one named field per variable
 * whose Optional is Present, so Absent variables are left out entirely.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.CategoriesTreeQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.CategoryFilterInput_InputAdapter

object CategoriesTreeQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: CategoriesTreeQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // A Present value holding null still writes the name followed by JSON null, because the
    // adapter chain is nullable.
    if (value.filters is Optional.Present) {
      writer.name("filters")
          .apply {
            // present() unwraps the Optional, then obj() writes the filter as a nested JSON object
            // under the name just set.
            CategoryFilterInput_InputAdapter.obj().nullable().present()
                .toJson(this, customScalarAdapters, value.filters)
          }
    }
    if (value.pageSize is Optional.Present) {
      writer.name("pageSize")
          .apply {
            // Same pattern as filters, writing an integer or null.
            NullableIntAdapter.present().toJson(this, customScalarAdapters, value.pageSize)
          }
    }
  }
}
