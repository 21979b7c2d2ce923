package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.UpdateCartItemsMutation

/**
 * Reads and writes `UpdateCartItems`, whose `cart` field is required.
 */
object `UpdateCartItemsMutation_ResponseAdapter$UpdateCartItems` : Adapter<UpdateCartItemsMutation.UpdateCartItems> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "cart"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsMutation.UpdateCartItems {
        var _cart: UpdateCartItemsMutation.Cart? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) is needed because the Cart adapter calls rewind, which works only on a
                // buffered reader.
                0 -> _cart = `UpdateCartItemsMutation_ResponseAdapter$Cart`.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without `cart` fails through missingField.
        return UpdateCartItemsMutation.UpdateCartItems(
                cart = _cart ?: missingField(reader, "cart")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateCartItemsMutation.UpdateCartItems) {
        writer.name("cart")
        // The same obj(true) wrapping is used on write so both directions go through one adapter
        // form.
        `UpdateCartItemsMutation_ResponseAdapter$Cart`.obj(true).toJson(writer, customScalarAdapters, value.cart)

    }
}
