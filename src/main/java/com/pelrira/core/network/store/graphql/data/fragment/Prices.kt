package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Reads the four row totals of a cart item; the first two are required, the discount totals may be
 * null.
 */
object `CartFragmentImpl_ResponseAdapter$Prices` : Adapter<CartFragment.Prices> {
    private val RESPONSE_NAMES = listOf("row_total", "row_total_including_tax", "total_item_discount", "row_total_including_tax_with_discount")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Prices {
        var __row_total: CartFragment.Row_total? = null
        var __row_total_including_tax: CartFragment.Row_total_including_tax? = null
        var __total_item_discount: CartFragment.Total_item_discount? = null
        var __row_total_including_tax_with_discount: CartFragment.Row_total_including_tax_with_discount? = null
        while(true) {
            // Indexes 0 to 3 follow RESPONSE_NAMES order; any other key stops reading this object.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __row_total = `CartFragmentImpl_ResponseAdapter$Row_total`.obj().fromJson(reader, customScalarAdapters)
                1 -> __row_total_including_tax = `CartFragmentImpl_ResponseAdapter$Row_total_including_tax`.obj().fromJson(reader, customScalarAdapters)
                // The discount objects are wrapped in nullable(), so a JSON null here is accepted
                // and kept as null.
                2 -> __total_item_discount = `CartFragmentImpl_ResponseAdapter$Total_item_discount`.obj().nullable().fromJson(reader, customScalarAdapters)
                3 -> __row_total_including_tax_with_discount = `CartFragmentImpl_ResponseAdapter$Row_total_including_tax_with_discount`.obj().nullable().fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        // A missing row_total or row_total_including_tax throws through missingField, naming the
        // field and the reader's position; the two discount totals default to null instead.
        return CartFragment.Prices(
                row_total = __row_total ?: missingField(reader, "row_total"),
                row_total_including_tax = __row_total_including_tax ?: missingField(reader, "row_total_including_tax"),
                total_item_discount = __total_item_discount,
                row_total_including_tax_with_discount = __row_total_including_tax_with_discount
                )
    }

    /**
     * Writes all four names even when a discount total is null, so output always carries every
     * key.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Prices) {
        writer.name("row_total")
        `CartFragmentImpl_ResponseAdapter$Row_total`.obj().toJson(writer, customScalarAdapters, value.row_total)
        writer.name("row_total_including_tax")
        `CartFragmentImpl_ResponseAdapter$Row_total_including_tax`.obj().toJson(writer, customScalarAdapters, value.row_total_including_tax)
        writer.name("total_item_discount")
        `CartFragmentImpl_ResponseAdapter$Total_item_discount`.obj().nullable().toJson(writer, customScalarAdapters, value.total_item_discount)
        writer.name("row_total_including_tax_with_discount")
        `CartFragmentImpl_ResponseAdapter$Row_total_including_tax_with_discount`.obj().nullable().toJson(writer, customScalarAdapters, value.row_total_including_tax_with_discount)
    }
}
