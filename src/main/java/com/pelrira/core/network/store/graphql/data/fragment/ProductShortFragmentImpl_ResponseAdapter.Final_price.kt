package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

object `ProductShortFragmentImpl_ResponseAdapter$Final_price` : Adapter<ProductShortFragment.Final_price> {
  /**
   * Both keys are optional. Currency is index 0 and value is index 1.
   */
  private val RESPONSE_NAMES: List<String> = listOf("currency", "value")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ProductShortFragment.Final_price {
    var currency: CurrencyEnum? = null
    var value: Double? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The enum adapter is wrapped in nullable() so that a JSON null currency becomes null
        // instead of failing.
        0 -> currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader,
            customScalarAdapters)
        // The price is read as a Double that may be null. It is stored as-is, with no rounding.
        1 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // No missingField check is made here, so an empty object still yields a Final_price with both
    // fields null.
    return ProductShortFragment.Final_price(
    currency = currency,
    value = value
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductShortFragment.Final_price
  ) {
    writer.name("currency")
    CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.currency)
    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
