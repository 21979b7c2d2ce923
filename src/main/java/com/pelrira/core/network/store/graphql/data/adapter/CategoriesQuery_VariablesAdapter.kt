/*
 * Writes the variables of a CategoriesQuery as named JSON fields, skipping any variable whose
 * Optional is Absent so it never reaches the request.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.CategoriesQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.CategoryFilterInput_InputAdapter

object CategoriesQuery_VariablesAdapter {
  fun serializeVariables(
      writer: JsonWriter,
      value: CategoriesQuery,
      customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean
  ) {
    // An Absent filter writes neither name nor value, while Present(null) writes the name followed
    // by a JSON null.
    if (value.filters is Optional.Present) {
      writer.name("filters")
      // The adapter chain unwraps the Optional, allows null and writes the filter input as a
      // nested object.
      CategoryFilterInput_InputAdapter.
      obj().
      nullable().present().toJson(writer, customScalarAdapters, value.filters)
    }
    if (value.pageSize is Optional.Present) {
      writer.name("pageSize")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.pageSize)
    }
  }
}
