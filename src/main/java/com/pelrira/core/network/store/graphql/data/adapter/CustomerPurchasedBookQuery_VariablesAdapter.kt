/*
 * Serializes the purchased-books query's variables; filter is the only one, and it is written
 * through the input adapter for PurchasedBooksFilterInput.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.CustomerPurchasedBookQuery
import com.pelrira.core.network.store.graphql.data.type.adapter.PurchasedBooksFilterInput_InputAdapter

object CustomerPurchasedBookQuery_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: CustomerPurchasedBookQuery,
        customScalarAdapters: CustomScalarAdapters,
        serializeNulls: Boolean
    ) {
        // An absent Optional leaves the filter key out entirely, while Present with a null value
        // is written as an explicit null through nullable().
        if (value.filter is Optional.Present) {
            writer.name("filter")
            PurchasedBooksFilterInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.filter)
        }
    }
}
