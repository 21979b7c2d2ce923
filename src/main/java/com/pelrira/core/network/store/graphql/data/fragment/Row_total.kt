package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Single nullable value; an object without "value" parses to a row total of null.
 */
object `CartFragmentImpl_ResponseAdapter$Row_total` : Adapter<CartFragment.Row_total> {
    private val RESPONSE_NAMES = listOf("value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Row_total {
        var __value: Double? = null
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                // NullableDoubleAdapter accepts a JSON null as well as a number.
                0 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        return CartFragment.Row_total(
                value = __value
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Row_total) {
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
