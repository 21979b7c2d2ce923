package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RemoveGiftCardFromCartMutation

public object `RemoveGiftCardFromCartMutation_ResponseAdapter$RemoveGiftCardFromCart` :
    Adapter<RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart> {
  private val RESPONSE_NAMES: List<String> = listOf("cart")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart {
    var cart: RemoveGiftCardFromCartMutation.Cart? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers so the cart adapter can rewind; without nullable a JSON null cart is
        // not accepted.
        0 -> cart = `RemoveGiftCardFromCartMutation_ResponseAdapter$Cart`.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart(
      cart = cart ?: missingField(reader, "cart")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
      RemoveGiftCardFromCartMutation.RemoveGiftCardFromCart) {
    writer.name("cart")
    // Writes the cart as an object with no null path, since the field cannot be null.
    `RemoveGiftCardFromCartMutation_ResponseAdapter$Cart`.obj(true).toJson(writer, customScalarAdapters, value.cart)
  }
}
