package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation

public object ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_ApplyGiftCardOrCouponToCart : Adapter<ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "cart",
  )

  /**
   * Reads only "cart"; selectName gives -1 at the end of the object or on any unlisted key, which
   * ends the loop.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart {
    var cart: ApplyGiftCardOrCouponToCartMutation.Cart? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> cart =
            ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_Cart.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing "cart" key throws through missingField, since the model declares it non-null.
    return ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart(
      cart ?: missingField(reader, "cart")
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart,
  ) {
    writer.name("cart")
    // The buffered wrapper is used on writing too, to keep it in line with the reader.
    ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_Cart.obj(true).toJson(writer, customScalarAdapters, value.cart)
  }
}
