package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.UpdateCartItemsMutation

/**
 * Reads and writes the `Data` object of `UpdateCartItemsMutation`, holding a nullable
 * `updateCartItems` result.
 */
object `UpdateCartItemsMutation_ResponseAdapter$Data` : Adapter<UpdateCartItemsMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "updateCartItems"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateCartItemsMutation.Data {
        var _updateCartItems: UpdateCartItemsMutation.UpdateCartItems? = null

        while(true) {
            // Index 0 stands for "updateCartItems"; an absent key and a JSON null both leave the
            // field null.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _updateCartItems = `UpdateCartItemsMutation_ResponseAdapter$UpdateCartItems`.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return UpdateCartItemsMutation.Data(
                updateCartItems = _updateCartItems
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateCartItemsMutation.Data) {
        writer.name("updateCartItems")
        `UpdateCartItemsMutation_ResponseAdapter$UpdateCartItems`.obj().nullable().toJson(writer, customScalarAdapters, value.updateCartItems)

    }
}
