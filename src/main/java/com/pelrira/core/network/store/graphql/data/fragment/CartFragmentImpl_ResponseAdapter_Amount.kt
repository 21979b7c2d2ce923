package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps an amount object that carries only a value; a missing or null value gives Amount with value
 * null.
 */
object CartFragmentImpl_ResponseAdapter_Amount: Adapter<CartFragment.Amount> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Amount {
      var _value: Double? = null
      while(true) {
        // Any index other than 0 ends the loop, which is how the end of the object is detected.
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CartFragment.Amount(
        value = _value
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CartFragment.Amount
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    /**
     * Single entry, so selectName can only return 0 for a matched name.
     */
    private val RESPONSE_NAMES: List<String> = listOf("value")
}
