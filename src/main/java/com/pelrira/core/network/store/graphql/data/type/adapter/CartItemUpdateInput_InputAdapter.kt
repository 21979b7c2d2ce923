/*
 * Serializes a CartItemUpdateInput into request JSON and writes only the fields whose Optional is
 * Present; fromJson always throws because this type is never read back. No field is required, so
 * an input with every field Absent writes no keys. cart_item_id and cart_item_uid are checked
 * separately, so either one, both or neither may be written.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.CartItemUpdateInput

object CartItemUpdateInput_InputAdapter : Adapter<CartItemUpdateInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartItemUpdateInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CartItemUpdateInput,
  ) {
    // Present(null) still writes the key with a JSON null, which the server receives differently
    // from an omitted key.
    if (value.cart_item_id is Optional.Present) {
      writer.name("cart_item_id")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters,
          value.cart_item_id)
    }
    if (value.cart_item_uid is Optional.Present) {
      writer.name("cart_item_uid")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.cart_item_uid)
    }
    if (value.customizable_options is Optional.Present) {
      writer.name("customizable_options")
      // Each option is written as a nested object or null, and the list itself may also be null.
      CustomizableOptionInput_InputAdapter.obj().nullable().list().nullable().present().toJson(writer,
          customScalarAdapters, value.customizable_options)
    }
    if (value.gift_message is Optional.Present) {
      writer.name("gift_message")
      // gift_message is a single nested object, so there is no list() in this chain, unlike
      // customizable_options.
      GiftMessageInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.gift_message)
    }
    // Here quantity is optional and nullable, unlike CartItemInput_InputAdapter, which writes
    // quantity on every call.
    if (value.quantity is Optional.Present) {
      writer.name("quantity")
      NullableDoubleAdapter.present().toJson(writer, customScalarAdapters,
          value.quantity)
    }
  }
}
