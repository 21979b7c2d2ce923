package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RemoveCouponFromCartMutation

public object `RemoveCouponFromCartMutation_ResponseAdapter$Data` :
    Adapter<RemoveCouponFromCartMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("removeCouponFromCart")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RemoveCouponFromCartMutation.Data {
    var removeCouponFromCart: RemoveCouponFromCartMutation.RemoveCouponFromCart? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A JSON null or a missing key both leave this null, so Data never fails on this field.
        0 -> removeCouponFromCart =
            `RemoveCouponFromCartMutation_ResponseAdapter$RemoveCouponFromCart`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any other key ends the loop through selectName returning a non-zero index, and the value is
    // built from whatever was seen.
    return RemoveCouponFromCartMutation.Data(
      removeCouponFromCart = removeCouponFromCart
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
      RemoveCouponFromCartMutation.Data) {
    // Always writes the key, as JSON null when the value is null, so a round trip keeps the field
    // present.
    writer.name("removeCouponFromCart")
    `RemoveCouponFromCartMutation_ResponseAdapter$RemoveCouponFromCart`.obj().nullable().toJson(writer, customScalarAdapters,
        value.removeCouponFromCart)
  }
}
