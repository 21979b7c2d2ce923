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
 * Same value and currency pair as Amount2 but with value listed first; the two adapters are not
 * interchangeable because their indices differ.
 */
object CartFragmentImpl_ResponseAdapter_Amount1: Adapter<CartFragment.Amount1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Amount1 {
      var _value: Double? = null
      var _currency: CurrencyEnum? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          // nullable() wraps the enum adapter so a JSON null gives a null currency instead of
          // reaching the enum parser.
          1 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are optional, so a response lacking either still builds an Amount1.
      return CartFragment.Amount1(
        value = _value,
        currency = _currency
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CartFragment.Amount1
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)

      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
    }

    /**
     * Index 0 is value and 1 is currency; swapping these would store the currency into the Double
     * field.
     */
    private val RESPONSE_NAMES: List<String> = listOf("value", "currency")
}
