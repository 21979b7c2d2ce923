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
 * Response adapter for [GetOrdersQuery.Total_amount].
 */
public object GetOrdersQuery_ResponseAdapter_Total_amount : Adapter<GetOrdersQuery.Total_amount> {
  /**
   * Index 0 is "currency" and 1 is "value", matching the branches below.
   */
  private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Total_amount {
    var currency: CurrencyEnum? = null
    // Backticks are needed because value is a soft keyword. The field is plain Double, not a
    // custom scalar.
    var `value`: Double? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Currency passes through the nullable wrapper, so a JSON null gives a null enum instead
        // of a call into CurrencyEnum_ResponseAdapter.
        0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
            customScalarAdapters)
        1 -> `value` = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Both fields are optional, so a Total_amount can hold neither a currency nor a value.
    return GetOrdersQuery.Total_amount(
      currency = currency,
      `value` = `value`
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Total_amount,
  ) {
    writer.name("currency")
    CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.currency)
    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.`value`)
  }
}
