/*
 * Writes a MakeOrderMutation's variables as fields on a writer already inside a JSON object:
 * cartId and sourceDevice as strings, cartItem as a nested object, and setPayment only when
 * supplied. Nested inputs go to their own input adapters.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.MakeOrderMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.CartItemInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.SetPaymentMethodOnCartInput_InputAdapter

internal object MakeOrderMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    value: MakeOrderMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("cartId")
    StringAdapter.toJson(writer, customScalarAdapters, value.cartId)
    writer.name("sourceDevice")
    StringAdapter.toJson(writer, customScalarAdapters, value.sourceDevice)
    writer.name("cartItem")
    // cartItem is always written, and obj() makes its input adapter emit the fields inside their
    // own braces.
    CartItemInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.cartItem)
    // Optional input: only written when a value was supplied
    if(value.setPayment is Optional.Present) {
      writer.name("setPayment")
      // present() unwraps the Optional.Present, and nullable() lets a supplied null be written as
      // JSON null, so "setPayment": null can still appear.
      SetPaymentMethodOnCartInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.setPayment)
    }
  }
}
