package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Holds only __typename itself; the remaining product fields come from ProductShortFragment read
 * over the same JSON object.
 */
object `CartFragmentImpl_ResponseAdapter$Product` : Adapter<CartFragment.Product> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Product {
        var __typename: String? = null
        while(true) {
            // Only __typename is selected here; the loop stops at the first other key, leaving
            // that key for the fragment adapter after the rewind.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment's fields are read again from the start of the same object
        reader.rewind()
        // Without the preceding rewind the fragment would start mid-object and miss fields already
        // passed.
        val productShortFragment = `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.fromJson(reader, customScalarAdapters)
        // A missing __typename fails through missingField after the fragment has already been
        // read.
        return CartFragment.Product(
                __typename = __typename ?: missingField(reader, "__typename"),
                productShortFragment = productShortFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CartFragment.Product) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment writes its fields into the same object as __typename, with no nested name.
        `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
}
