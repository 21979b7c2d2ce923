/*
 * Writes the register mutation's variables to a JSON writer as a single field named input, whose
 * value the customer-create input adapter serializes from the mutation's input.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.CustomerCreateInput_InputAdapter

public object RegisterMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    value: RegisterMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    // The value must come straight after the name written above, so these two calls keep this
    // order.
    CustomerCreateInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
