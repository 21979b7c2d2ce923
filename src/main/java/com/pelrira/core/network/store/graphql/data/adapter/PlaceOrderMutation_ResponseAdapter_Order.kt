package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation

object `PlaceOrderMutation_ResponseAdapter$Order` : Adapter<PlaceOrderMutation.Order> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "order_number",
    "order_number_hash",
    "payment_url"
  )

  /**
   * Reads an order object whose three fields are all required.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.Order {
    var _order_number: String? = null
    var _order_number_hash: String? = null
    var _payment_url: PlaceOrderMutation.Payment_url? = null
    while(true) {
      // Unknown or finished fields return an index outside the list and end the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _order_number = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _order_number_hash = StringAdapter.fromJson(reader, customScalarAdapters)
        // Payment_url is a nested object, not a string, despite the field name.
        2 -> _payment_url = `PlaceOrderMutation_ResponseAdapter$Payment_url`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any field still null after the loop fails through missingField, naming the absent key.
    return PlaceOrderMutation.Order(
        order_number = _order_number ?: missingField(reader, "order_number"),
      order_number_hash = _order_number_hash ?: missingField(reader, "order_number_hash"),
      payment_url = _payment_url ?: missingField(reader, "payment_url")
    )
  }

  /**
   * Field names written here must match RESPONSE_NAMES so the output reads back through fromJson.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.Order) {
    writer.name("order_number")
    StringAdapter.toJson(writer, customScalarAdapters, value.order_number)

    writer.name("order_number_hash")
    StringAdapter.toJson(writer, customScalarAdapters, value.order_number_hash)

    writer.name("payment_url")
    `PlaceOrderMutation_ResponseAdapter$Payment_url`.obj().toJson(writer, customScalarAdapters, value.payment_url)
  }
}
