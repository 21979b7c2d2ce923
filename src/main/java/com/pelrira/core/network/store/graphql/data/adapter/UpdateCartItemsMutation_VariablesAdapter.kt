/*
 * Serializes an UpdateCartItemsMutation's variables to JSON, writing the input field only when it
 * is Optional.Present.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.UpdateCartItemsMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.UpdateCartItemsInput_InputAdapter

object UpdateCartItemsMutation_VariablesAdapter  {
    fun serializeVariables(writer: JsonWriter, value: UpdateCartItemsMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean = false) {
        // An absent input writes nothing, so the key is left out rather than sent as null.
        if (value.input is Optional.Present) {
            writer.name("input")
            // present() unwraps the Optional, and nullable() lets a present null be written as
            // JSON null.
            UpdateCartItemsInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)
        }
    }
}
