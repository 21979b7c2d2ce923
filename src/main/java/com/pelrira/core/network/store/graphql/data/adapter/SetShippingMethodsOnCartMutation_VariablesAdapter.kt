/*
 * Writes the mutation's variables as JSON and emits the input key only when the caller set it.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.SetShippingMethodsOnCartMutation
import com.pelrira.core.network.store.graphql.data.type.SetShippingMethodsOnCartInput
import com.pelrira.core.network.store.graphql.data.type.adapter.SetShippingMethodsOnCartInput_InputAdapter

public object SetShippingMethodsOnCartMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: SetShippingMethodsOnCartMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Optional.Absent leaves the key out entirely, while Optional.Present(null) still writes input
    // as JSON null because the adapter is nullable. present() unwraps the Present wrapper before
    // the input adapter writes the value.
    if (value.input is Optional.Present) {
      writer.name("input")
      SetShippingMethodsOnCartInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, (value.input as Optional.Present<SetShippingMethodsOnCartInput?>))
    }
  }
}
