/*
 * Serializes SetPaymentMethodOnCartInput for request variables: a string cart id followed by a
 * nested payment method object; parsing throws.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.SetPaymentMethodOnCartInput
import com.pelrira.core.network.store.graphql.data.type.adapter.PaymentMethodInput_InputAdapter

object SetPaymentMethodOnCartInput_InputAdapter : Adapter<SetPaymentMethodOnCartInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetPaymentMethodOnCartInput {
    // Input types only travel outward, so this read path exists just to fail with
    // IllegalStateException.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SetPaymentMethodOnCartInput,
  ) {
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    writer.name("payment_method")
    // obj() surrounds the payment method adapter's output with braces, so the field becomes
    // "payment_method":{...} rather than keys mixed into the outer object.
    PaymentMethodInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.payment_method)
  }
}
