package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Both code and title are required strings; either one missing fails the whole parse.
 */
object `CartFragmentImpl_ResponseAdapter$Selected_payment_method` : Adapter<CartFragment.Selected_payment_method> {
    private val RESPONSE_NAMES = listOf("code", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Selected_payment_method {
        var __code: String? = null
        var __title: String? = null
        while(true) {
            // StringAdapter is not nullable, so a JSON null for either key fails here rather than
            // at missingField.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __code = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> __title = StringAdapter.fromJson(reader, customScalarAdapters)
                else ->break
            }
        }
        // missingField raises an error naming the absent key, so code is checked before title.
        return CartFragment.Selected_payment_method(
                code = __code ?: missingField(reader, "code"),
                title = __title ?: missingField(reader, "title")
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Selected_payment_method) {
        writer.name("code")
        StringAdapter.toJson(writer, customScalarAdapters, value.code)
        writer.name("title")
        StringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
}
