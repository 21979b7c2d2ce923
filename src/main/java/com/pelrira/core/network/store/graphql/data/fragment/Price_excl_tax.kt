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
 * Reads and writes the currency/value pair of a price without tax; both fields are nullable, so an
 * absent or null key yields null rather than an error.
 */
object `CartFragmentImpl_ResponseAdapter$Price_excl_tax` : Adapter<CartFragment.Price_excl_tax> {
    private val RESPONSE_NAMES = listOf("currency", "value")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Price_excl_tax {
        var __currency: CurrencyEnum? = null
        var __value: Double? = null
        while(true) {
            // selectName returns the index of the key in RESPONSE_NAMES; keys outside the list end
            // the loop, so the list order must match the when branches.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                1 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        // No missingField check here: an object with neither key still builds a price with both
        // fields null.
        return CartFragment.Price_excl_tax(
                currency = __currency,
                value = __value
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Price_excl_tax) {
        writer.name("currency")
        CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
