/*
 * Serializes the single input variable of SetShippingAddressesOnCartMutation. Optional.Absent
 * writes nothing. Optional.Present(null) writes "input": null. A present value goes through
 * SetShippingAddressesOnCartInput_InputAdapter wrapped in obj() braces. The present() adapter
 * unwraps the Optional before the nullable and object layers see it.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation
import com.pelrira.core.network.store.graphql.data.type.adapter.SetShippingAddressesOnCartInput_InputAdapter

// region com.pelrira.core.network.store.graphql.data.SetShippingAddressesOnCartMutation

object SetShippingAddressesOnCartMutation_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: SetShippingAddressesOnCartMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // Writing the name inside this check keeps an absent input from producing a key without a
        // value.
        if (value.input is Optional.Present) {
            writer.name("input")
            SetShippingAddressesOnCartInput_InputAdapter.obj().nullable().present()
                    .toJson(writer, customScalarAdapters, value.input)
        }

    }
}
// endregion
