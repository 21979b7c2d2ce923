package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Single nullable value for the tax-inclusive row total; a missing key gives null, not an error.
 */
object `CartFragmentImpl_ResponseAdapter$Row_total_including_tax` : Adapter<CartFragment.Row_total_including_tax> {
    private val RESPONSE_NAMES = listOf("value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Row_total_including_tax {
        var __value: Double? = null
        while(true) {
            // Only "value" is mapped, so any other key ends the read of this object.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        return CartFragment.Row_total_including_tax(
                value = __value
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Row_total_including_tax) {
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
