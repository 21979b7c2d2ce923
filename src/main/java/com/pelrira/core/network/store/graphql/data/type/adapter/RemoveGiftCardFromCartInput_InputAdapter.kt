/*
 * Serializes RemoveGiftCardFromCartInput into two string fields of a request variable object;
 * reading is refused.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.RemoveGiftCardFromCartInput

object RemoveGiftCardFromCartInput_InputAdapter : Adapter<RemoveGiftCardFromCartInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoveGiftCardFromCartInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: RemoveGiftCardFromCartInput,
  ) {
    // Each name call must come right before its value so the pairs stay in step; with cart_id "c1"
    // and gift_card_code "G1" the output is "cart_id":"c1","gift_card_code":"G1", without braces
    // of its own.
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    writer.name("gift_card_code")
    StringAdapter.toJson(writer, customScalarAdapters, value.gift_card_code)
  }
}
