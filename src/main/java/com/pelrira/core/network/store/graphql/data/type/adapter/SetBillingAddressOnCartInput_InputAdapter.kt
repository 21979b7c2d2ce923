/*
 * Writes SetBillingAddressOnCartInput as request JSON, delegating the nested address to
 * BillingAddressInput_InputAdapter and writing the cart id itself; reading is refused.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.BillingAddressInput
import com.pelrira.core.network.store.graphql.data.type.SetBillingAddressOnCartInput
import com.pelrira.core.network.store.graphql.data.type.adapter.BillingAddressInput_InputAdapter

object SetBillingAddressOnCartInput_InputAdapter : Adapter<SetBillingAddressOnCartInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetBillingAddressOnCartInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SetBillingAddressOnCartInput,
  ) {
    writer.name("billing_address")
    // obj() wraps the nested adapter in beginObject and endObject, so the address is written as a
    // nested object, "billing_address":{...}, rather than as loose keys.
    BillingAddressInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.billing_address)
    // Follows the closed address object, so this key lands back at the outer level.
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
  }
}
