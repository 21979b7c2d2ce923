/*
 * Writes the variables of WidgetsQuery into a JSON writer. pageType is always written, while
 * identifier, sort and filter are written only when their Optional holds a value. An absent
 * variable is therefore left out of the payload rather than sent as null.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.PageType_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.ProductAttributeSortInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.WidgetFilterInput_InputAdapter

object WidgetsQuery_VariablesAdapter {

  /**
   * Only names and values are written here; the caller opens and closes the enclosing variables
   * object.
   */
  fun serializeVariables(
    writer: JsonWriter,
    value: WidgetsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("pageType")
    PageType_ResponseAdapter.toJson(writer, customScalarAdapters, value.pageType)
    // Optional.Absent skips the key entirely. Optional.Present(null) writes "identifier": null,
    // because present() unwraps the value and NullableStringAdapter accepts null.
    if (value.identifier is Optional.Present) {
      writer.name("identifier")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.identifier)
    }
    if (value.sort is Optional.Present) {
      writer.name("sort")
      // present() unwraps the Optional, nullable() passes a null through, and obj() writes braces
      // around the fields that the input adapter emits.
      ProductAttributeSortInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.sort)
    }
    if (value.filter is Optional.Present) {
      writer.name("filter")
      // The same pattern as sort applies: filter is omitted when absent and written as null when
      // present with a null value.
      WidgetFilterInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.filter)
    }
  }
}
