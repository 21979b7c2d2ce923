/*
 * Writes the order mutation's variables as JSON, emitting only an "input" key and only when that
 * value is present.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.PlaceOrderInput_InputAdapter

object PlaceOrderMutation_VariablesAdapter {
  @Suppress("UNUSED_PARAMETER")
  fun serializeVariables(
    writer: JsonWriter,
    value: PlaceOrderMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Absent input is left out of the variables entirely
    if (value.input is Optional.Present) {
      // JsonWriter pairs this name with the next value written, so it must come first.
      writer.name("input")
      // present() unwraps the Optional, nullable() writes an explicit null as JSON null, and obj()
      // nests the input's fields as an object.
      PlaceOrderInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)
    }
  }
}
