package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Single nullable value for the discounted tax-inclusive row total; absence of the key yields
 * null.
 */
object `CartFragmentImpl_ResponseAdapter$Row_total_including_tax_with_discount` : Adapter<CartFragment.Row_total_including_tax_with_discount> {
    private val RESPONSE_NAMES = listOf("value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Row_total_including_tax_with_discount {
        var __value: Double? = null
        while(true) {
            // Index 0 is "value", the only entry in RESPONSE_NAMES.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        return CartFragment.Row_total_including_tax_with_discount(
                value = __value
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Row_total_including_tax_with_discount) {
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
