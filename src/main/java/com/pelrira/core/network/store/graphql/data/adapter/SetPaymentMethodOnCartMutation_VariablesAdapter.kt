/*
 * Writes the variables of SetPaymentMethodOnCartMutation as JSON, and input is the only variable.
 * The Optional decides whether the key appears. Absent leaves "input" out entirely. Present(null)
 * writes "input": null. Present with a value goes through SetPaymentMethodOnCartInput_InputAdapter
 * inside obj() braces.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.SetPaymentMethodOnCartInput_InputAdapter

// region com.pelrira.core.network.store.graphql.data.SetPaymentMethodOnCartMutation

object SetPaymentMethodOnCartMutation_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: SetPaymentMethodOnCartMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // The name is written only inside this check, so an Absent input never leaves a dangling
        // key.
        if (value.input is Optional.Present) {
            writer.name("input")
            SetPaymentMethodOnCartInput_InputAdapter.obj().nullable().present()
                    .toJson(writer, customScalarAdapters, value.input)
        }

    }
}
// endregion
