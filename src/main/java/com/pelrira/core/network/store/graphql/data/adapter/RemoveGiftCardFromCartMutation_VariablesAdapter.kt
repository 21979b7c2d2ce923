/*
 * Writes the gift card removal mutation's variables to a JSON writer, emitting the input field
 * only when a value, possibly null, was supplied.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.RemoveGiftCardFromCartInput_InputAdapter

public object RemoveGiftCardFromCartMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: RemoveGiftCardFromCartMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ): Unit {
    // Skipping this branch omits the key rather than writing null.
    if (value.input is Optional.Present) {
      writer.name("input")
      // The name must come first; present() unwraps the Optional, nullable() permits null, and
      // obj() writes the input's fields as a nested object.
      RemoveGiftCardFromCartInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)
    }
  }
}
