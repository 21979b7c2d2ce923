/*
 * Serializes a CustomerOrdersFilterInput into the JSON object that Apollo sends as a variable. The
 * number field is written only when it was set, and parsing this type is rejected.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CustomerOrdersFilterInput
import com.pelrira.core.network.store.graphql.data.type.FilterStringTypeInput
import com.pelrira.core.network.store.graphql.data.type.adapter.FilterStringTypeInput_InputAdapter

object CustomerOrdersFilterInput_InputAdapter : Adapter<CustomerOrdersFilterInput> {
  /**
   * Always throws IllegalStateException, so this type only ever flows outward.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CustomerOrdersFilterInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CustomerOrdersFilterInput,
  ) {
    // With Optional.Absent the key is skipped entirely. Present(null) still writes "number": null,
    // so the server can tell an omitted filter from an explicitly null one.
    if (value.number is Optional.Present) {
      writer.name("number")
      // present() unwraps the Optional, nullable() writes JSON null for a null value, and obj()
      // encloses the FilterStringTypeInput_InputAdapter output in object braces. The name must
      // come first so the value has a key.
      FilterStringTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.number)
    }
  }
}
