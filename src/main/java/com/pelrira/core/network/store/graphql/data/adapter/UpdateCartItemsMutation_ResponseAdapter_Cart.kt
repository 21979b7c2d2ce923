package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.UpdateCartItemsMutation
import com.pelrira.core.network.store.graphql.data.fragment.`CartFragmentImpl_ResponseAdapter$CartFragment`

/**
 * Reads and writes `Cart`, which carries `__typename` plus the fields of CartFragment taken from
 * the same JSON object.
 */
object `UpdateCartItemsMutation_ResponseAdapter$Cart` : Adapter<UpdateCartItemsMutation.Cart> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsMutation.Cart {
        var _typename: String? = null

        while(true) {
            // Only `__typename` is picked out in this first pass; the other keys are read after
            // the rewind.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The rewind returns the reader to the start of the object so the fragment adapter can
        // read every field again; leaving it out would give the fragment an object already
        // consumed.
        reader.rewind()
        val cartFragment = `CartFragmentImpl_ResponseAdapter$CartFragment`.fromJson(reader, customScalarAdapters)

        // The missingField check runs after the fragment is parsed, so a missing `__typename` is
        // only reported once the fragment has been read.
        return UpdateCartItemsMutation.Cart(
                __typename = _typename ?: missingField(reader, "__typename"),
                cartFragment = cartFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateCartItemsMutation.Cart) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment writes its fields into the same object directly after `__typename`, with no
        // key of its own.
        `CartFragmentImpl_ResponseAdapter$CartFragment`.toJson(writer, customScalarAdapters, value.cartFragment)

    }
}
