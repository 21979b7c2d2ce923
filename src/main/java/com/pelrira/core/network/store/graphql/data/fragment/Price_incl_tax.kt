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
 * Same shape as the tax-excluded price: currency and value may each be missing or null without
 * failing the parse.
 */
object `CartFragmentImpl_ResponseAdapter$Price_incl_tax` : Adapter<CartFragment.Price_incl_tax> {
    private val RESPONSE_NAMES = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Price_incl_tax {
        var __currency: CurrencyEnum? = null
        var __value: Double? = null
        while(true) {
            // The index from selectName depends on RESPONSE_NAMES order; reordering the list
            // without the branches would assign currency and value to each other.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                1 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        // Missing keys leave the locals null, and that null is passed through as is.
        return CartFragment.Price_incl_tax(
                currency = __currency,
                value = __value
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Price_incl_tax) {
        writer.name("currency")
        CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
