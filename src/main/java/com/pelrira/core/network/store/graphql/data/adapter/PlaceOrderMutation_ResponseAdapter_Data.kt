package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation

/**
 * Maps the top-level "data" object of the place-order mutation response; its single field may be
 * null.
 */
object `PlaceOrderMutation_ResponseAdapter$Data` : Adapter<PlaceOrderMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "placeOrder"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.Data {
    var _placeOrder: PlaceOrderMutation.PlaceOrder? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The index follows RESPONSE_NAMES order, so reordering that list changes which branch
        // reads which field.
        0 -> _placeOrder = `PlaceOrderMutation_ResponseAdapter$PlaceOrder`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without "placeOrder" yields null here rather than an error.
    return PlaceOrderMutation.Data(
      placeOrder = _placeOrder
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.Data) {
    writer.name("placeOrder")
    `PlaceOrderMutation_ResponseAdapter$PlaceOrder`.obj().nullable().toJson(writer, customScalarAdapters, value.placeOrder)
  }
}
