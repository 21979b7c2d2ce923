package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

object `ProductDetailFragmentImpl_ResponseAdapter$Final_price` : Adapter<ProductDetailFragment.Final_price> {
  /**
   * The indexes 0 and 1 in fromJson depend on this order; keep the list and the branches in step.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "currency",
    "value"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductDetailFragment.Final_price {
    var _currency: CurrencyEnum? = null
    var _value: Double? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // nullable() wraps the enum adapter so a JSON null gives a null currency instead of
        // failing.
        0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
        1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductDetailFragment.Final_price(
      currency = _currency,
      value = _value
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductDetailFragment.Final_price) {
    // Both keys are always written. A null currency or value is emitted as JSON null, not omitted.
    writer.name("currency")
    CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }
}
