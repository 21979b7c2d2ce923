/*
 * Writes the address-update mutation's variables: the integer id is always written, and the input
 * object is written only when one was given.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.adapter.CustomerAddressInput_InputAdapter

public object CustomerAddressUpdateMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressUpdateMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, value.id)
    // For Optional.Absent the "input" key is left out entirely, rather than sent as null.
    if (value.input is Optional.Present) {
      writer.name("input")
      // present() unwraps the Optional, and nullable() turns Present(null) into a JSON null.
      CustomerAddressInput_InputAdapter.obj().nullable().present()
          .toJson(writer, customScalarAdapters, value.input)
    }
  }
}
