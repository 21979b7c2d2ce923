package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation

object `PlaceOrderMutation_ResponseAdapter$PlaceOrder` : Adapter<PlaceOrderMutation.PlaceOrder> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "order"
  )

  /**
   * The order object is required: a missing "order" key fails in missingField, while a null value
   * fails inside the non-nullable obj adapter.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.PlaceOrder {
    var _order: PlaceOrderMutation.Order? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _order = `PlaceOrderMutation_ResponseAdapter$Order`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return PlaceOrderMutation.PlaceOrder(
        order = _order ?: missingField(reader, "order")
    )
  }

  /**
   * Writes the same single key that fromJson expects.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.PlaceOrder) {
    writer.name("order")
    `PlaceOrderMutation_ResponseAdapter$Order`.obj().toJson(writer, customScalarAdapters, value.order)
  }
}
