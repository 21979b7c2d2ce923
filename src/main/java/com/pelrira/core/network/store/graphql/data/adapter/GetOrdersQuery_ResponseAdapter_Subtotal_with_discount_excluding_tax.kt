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
 * Same shape as the subtotal adapter: an optional currency enum and an optional double, with
 * neither field required.
 */
public object GetOrdersQuery_ResponseAdapter_Subtotal_with_discount_excluding_tax : Adapter<GetOrdersQuery.Subtotal_with_discount_excluding_tax> {
  private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Subtotal_with_discount_excluding_tax {
    var currency: CurrencyEnum? = null
    var value: Double? = null
    while (true) {
      // The branch numbers must stay aligned with RESPONSE_NAMES, where currency is 0 and value is
      // 1.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
            currency =
                CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
                    customScalarAdapters)

        // NullableDoubleAdapter accepts JSON null, so a null value in the response reads as null
        // without an error.
        1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Missing keys are not treated as errors; each one just stays null in the result.
    return GetOrdersQuery.Subtotal_with_discount_excluding_tax(
      currency = currency,
      value = value,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Subtotal_with_discount_excluding_tax,
  ) {
    // Both keys are always written, in the same order as RESPONSE_NAMES, and nulls are written
    // explicitly.
    writer.name("currency")
    CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.currency)

    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
