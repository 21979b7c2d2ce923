/*
 * Writes the mutation's single input variable into the variables JSON object when it is
 * Optional.Present.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.SetBillingAddressOnCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.SetBillingAddressOnCartInput_InputAdapter

object SetBillingAddressOnCartMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: SetBillingAddressOnCartMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // There is no default branch, so an absent input is left out even when withDefaultValues is
    // true. A present value goes through the input-type adapter as an unbuffered, nullable object.
    if(value.input is Optional.Present) {
      val __input = value.input
      writer.name("input")
      SetBillingAddressOnCartInput_InputAdapter.obj(false).nullable().present().toJson(writer, customScalarAdapters, __input)
    }
  }
}
