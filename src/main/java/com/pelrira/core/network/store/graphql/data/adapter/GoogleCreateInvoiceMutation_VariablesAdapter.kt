/*
 * Writes the variables of a create-invoice mutation as JSON names and values through Apollo's
 * JsonWriter, in the order of the statements below. The caller must already have opened the
 * enclosing JSON object. Three required strings are always written, while each of the three
 * Optional fields is written only when it is Present.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.GoogleCreateInvoiceMutation

object GoogleCreateInvoiceMutation_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: GoogleCreateInvoiceMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // These three values are non-null Strings, so their keys appear in every payload.
        writer.name("orderNumber")
        StringAdapter.toJson(writer, customScalarAdapters, value.orderNumber)

        writer.name("productId")
        StringAdapter.toJson(writer, customScalarAdapters, value.productId)

        writer.name("token")
        StringAdapter.toJson(writer, customScalarAdapters, value.token)

        // An Absent orderId leaves the key out entirely, whereas Present(null) writes an explicit
        // JSON null.
        if (value.orderId is Optional.Present) {
            writer.name("orderId")
            // present() unwraps the Optional.Present wrapper, then hands the inner nullable String
            // to NullableStringAdapter.
            NullableStringAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.orderId as Optional.Present<String?>
            )
        }

        if (value.currency is Optional.Present) {
            writer.name("currency")
            NullableStringAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.currency as Optional.Present<String?>
            )
        }

        if (value.price is Optional.Present) {
            writer.name("price")
            // Same pattern for a number: NullableDoubleAdapter writes the inner Double or null.
            NullableDoubleAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.price as Optional.Present<Double?>
            )
        }
    }
}
