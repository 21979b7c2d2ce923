package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.PlaceOrderMutation

object `PlaceOrderMutation_ResponseAdapter$Payment_url` : Adapter<PlaceOrderMutation.Payment_url> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "payment_url",
    "error"
  )

  /**
   * Both fields are nullable, so a missing key or an explicit null both leave the value null and
   * never fail.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlaceOrderMutation.Payment_url {
    var _payment_url: String? = null
    var _error: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _payment_url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _error = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Callers must handle payment_url and error both being null at once.
    return PlaceOrderMutation.Payment_url(
      payment_url = _payment_url,
      error = _error
    )
  }

  /**
   * Nulls are written out as JSON null, not omitted.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlaceOrderMutation.Payment_url) {
    writer.name("payment_url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.payment_url)

    writer.name("error")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.error)
  }
}
