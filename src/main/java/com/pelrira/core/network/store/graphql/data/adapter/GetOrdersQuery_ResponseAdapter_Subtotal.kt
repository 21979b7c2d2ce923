package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Both currency and value are optional, so a response missing either key still builds a subtotal.
 */
public object GetOrdersQuery_ResponseAdapter_Subtotal : Adapter<GetOrdersQuery.Subtotal> {
  private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Subtotal {
    var currency: CurrencyEnum? = null
    var value: Double? = null
    while (true) {
      // Index 0 is currency and index 1 is value, as in RESPONSE_NAMES. Any other result ends the
      // loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
            currency =
                CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
                    customScalarAdapters)

        1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // No missingField check is done here, so an empty JSON object gives a subtotal with both
    // fields null.
    return GetOrdersQuery.Subtotal(
      currency = currency,
      value = value,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Subtotal,
  ) {
    // A null currency or value is written as JSON null, not skipped.
    writer.name("currency")
    CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.currency)

    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
