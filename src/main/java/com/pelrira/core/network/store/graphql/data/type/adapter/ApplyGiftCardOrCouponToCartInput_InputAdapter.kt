/*
 * Serializes ApplyGiftCardOrCouponToCartInput as the two string fields cart_id and code. It
 * supports writing only, never reading.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.ApplyGiftCardOrCouponToCartInput

object ApplyGiftCardOrCouponToCartInput_InputAdapter : Adapter<ApplyGiftCardOrCouponToCartInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApplyGiftCardOrCouponToCartInput {
    // Input types are only sent to the server, so any attempt to parse one fails at once.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ApplyGiftCardOrCouponToCartInput,
  ) {
    // Only names and values are written here, with no object braces, so the caller must already
    // have an object open. Both fields go through StringAdapter and are required strings.
    writer.name("cart_id")
    StringAdapter.toJson(writer, customScalarAdapters, value.cart_id)
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
  }
}
