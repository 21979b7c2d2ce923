package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ApplyGiftCardOrCouponToCartMutation

public object ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_Data : Adapter<ApplyGiftCardOrCouponToCartMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "applyGiftCardOrCouponToCart",
  )

  /**
   * Root of the response; a missing or null "applyGiftCardOrCouponToCart" gives a Data holding
   * null and does not throw.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApplyGiftCardOrCouponToCartMutation.Data {
    var applyGiftCardOrCouponToCart: ApplyGiftCardOrCouponToCartMutation.ApplyGiftCardOrCouponToCart? =
        null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> applyGiftCardOrCouponToCart =
            ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_ApplyGiftCardOrCouponToCart.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ApplyGiftCardOrCouponToCartMutation.Data(
      applyGiftCardOrCouponToCart = applyGiftCardOrCouponToCart
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ApplyGiftCardOrCouponToCartMutation.Data,
  ) {
    // A null field is written out as an explicit JSON null.
    writer.name("applyGiftCardOrCouponToCart")
    ApplyGiftCardOrCouponToCartMutation_ResponseAdapter_ApplyGiftCardOrCouponToCart.obj().nullable().toJson(writer, customScalarAdapters, value.applyGiftCardOrCouponToCart)
  }
}
