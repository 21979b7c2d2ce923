/*
 * Serializes a shipping address input into GraphQL request JSON and refuses to parse one. toJson
 * checks each of the three optional fields in turn. It writes a field only when its Optional is
 * Present, so an Absent field is left out of the object while Present(null) is sent as an explicit
 * null. The nested address is handed to the cart address input adapter.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CartAddressInput
import com.pelrira.core.network.store.graphql.data.type.ShippingAddressInput
import com.pelrira.core.network.store.graphql.data.type.adapter.CartAddressInput_InputAdapter

object ShippingAddressInput_InputAdapter : Adapter<ShippingAddressInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ShippingAddressInput {
    // Input types only travel to the server, so there is never JSON of this type to read back.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ShippingAddressInput,
  ) {
    if (value.address is Optional.Present) {
      writer.name("address")
      // obj() writes the address as a nested object, nullable() lets a null through, and present()
      // unwraps the Optional before writing.
      CartAddressInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.address)
    }
    if (value.customer_address_id is Optional.Present) {
      writer.name("customer_address_id")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.customer_address_id)
    }
    if (value.customer_notes is Optional.Present) {
      writer.name("customer_notes")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.customer_notes)
    }
  }
}
