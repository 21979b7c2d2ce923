/*
 * Writes the address-creation mutation's variables to JSON as a single "input" field, whose object
 * is filled in by the input-type adapter.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.adapter.CustomerAddressInput_InputAdapter

public object CustomerAddressCreateMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: com.pelrira.core.network.store.graphql.data.CustomerAddressCreateMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    // obj() makes the input adapter open and close a nested JSON object, and this field is written
    // every time.
    CustomerAddressInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
