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
 * Holds currency first and value second, the reverse of Amount1, so branch 0 reads currency here.
 */
object CartFragmentImpl_ResponseAdapter_Amount2: Adapter<CartFragment.Amount2> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Amount2 {
      var _currency: CurrencyEnum? = null
      var _value: Double? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // A null currency is accepted through nullable(); only non-null strings go to
          // CurrencyEnum_ResponseAdapter.
          0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Neither field is checked for presence, so an empty object maps to Amount2 with both fields
      // null.
      return CartFragment.Amount2(
        currency = _currency,
        value = _value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CartFragment.Amount2
    ) {
      writer.name("currency")
      CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)

      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    /**
     * Order must match the branches: currency at 0, value at 1.
     */
    private val RESPONSE_NAMES: List<String> = listOf("currency", "value")
}
