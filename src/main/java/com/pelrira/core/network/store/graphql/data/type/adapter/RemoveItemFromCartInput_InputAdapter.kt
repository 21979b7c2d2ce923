/*
 * Writes a remove-item-from-cart input as JSON fields: cart_id every time, then the two item
 * identifiers only when they are set. Reading is refused because the type is only sent.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.RemoveItemFromCartInput

object RemoveItemFromCartInput_InputAdapter : Adapter<RemoveItemFromCartInput> {
  /**
   * The expression body throws, so the declared return type is never produced.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveItemFromCartInput = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: RemoveItemFromCartInput,
  ) {
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    // The two identifiers are checked separately, so either, both or neither may be written. For
    // example, cart_item_id Absent with cart_item_uid Present writes only cart_id and
    // cart_item_uid.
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
  }
}
