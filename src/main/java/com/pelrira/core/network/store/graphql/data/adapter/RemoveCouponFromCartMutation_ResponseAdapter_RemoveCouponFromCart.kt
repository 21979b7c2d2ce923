package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation

public object `RemoveCouponFromCartMutation_ResponseAdapter$RemoveCouponFromCart` :
    Adapter<RemoveCouponFromCartMutation.RemoveCouponFromCart> {
  private val RESPONSE_NAMES: List<String> = listOf("cart")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveCouponFromCartMutation.RemoveCouponFromCart {
    var cart: RemoveCouponFromCartMutation.Cart? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the object so the cart adapter can rewind it; nullable lets a JSON
        // null cart pass as null.
        0 -> cart = `RemoveCouponFromCartMutation_ResponseAdapter$Cart`.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A missing "cart" key gives null here rather than an error, unlike the gift card variant.
    return RemoveCouponFromCartMutation.RemoveCouponFromCart(
      cart = cart
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
      RemoveCouponFromCartMutation.RemoveCouponFromCart) {
    // Writes null for an absent cart, so reading the output back gives the same value.
    writer.name("cart")
    `RemoveCouponFromCartMutation_ResponseAdapter$Cart`.obj(true).nullable().toJson(writer, customScalarAdapters, value.cart)
  }
}
