/*
 * Serializes the mutation's variables into a JSON writer, writing only the input field and leaving
 * it out when that input is absent.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.RemoveCouponFromCartInput_InputAdapter

public object RemoveCouponFromCartMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: RemoveCouponFromCartMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ): Unit {
    // An absent input writes no key at all, which is not the same as sending null.
    if (value.input is Optional.Present) {
      writer.name("input")
      // The chain unwraps Present, writes a null inside it as JSON null, and otherwise writes the
      // input as an object.
      RemoveCouponFromCartInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)
    }
  }
}
