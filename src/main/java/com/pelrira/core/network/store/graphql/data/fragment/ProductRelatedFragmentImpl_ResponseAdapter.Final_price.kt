package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Reads and writes the final price object. Both fields are nullable, so a response that omits
 * either one still parses and leaves it null.
 */
object `ProductRelatedFragmentImpl_ResponseAdapter$Final_price` : Adapter<ProductRelatedFragment.Final_price> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductRelatedFragment.Final_price {
    var _currency: CurrencyEnum? = null
    var _value: Double? = null

    while (true) {
      // selectName returns the index of the key in RESPONSE_NAMES, so the branch numbers must
      // follow that list's order. Any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
        1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return ProductRelatedFragment.Final_price(
      currency = _currency,
      value = _value
    )
  }

  /**
   * Writes only field names and values. The enclosing object's braces must be opened and closed by
   * the caller, which obj() does.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductRelatedFragment.Final_price) {
    writer.name("currency")
    CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
        value.currency)
    writer.name("value")
    NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
  }

  private val RESPONSE_NAMES = listOf(
    "currency",
    "value"
  )
}
