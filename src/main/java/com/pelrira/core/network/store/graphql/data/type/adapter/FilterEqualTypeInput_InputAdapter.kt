/*
 * Writes a FilterEqualTypeInput as its eq and in fields, each only when Present, and throws on any
 * attempt to read one back.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput

object FilterEqualTypeInput_InputAdapter : Adapter<FilterEqualTypeInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FilterEqualTypeInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: FilterEqualTypeInput,
  ) {
    if (value.eq is Optional.Present) {
      writer.name("eq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.eq)
    }
    // The property needs backticks because in is a Kotlin keyword; the field name written to JSON
    // is the plain string in.
    if (value.`in` is Optional.Present) {
      writer.name("in")
      // The list may be null, but its elements go through the non-null StringAdapter, so
      // Present(listOf("a", "b")) writes ["a", "b"].
      StringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.`in`)
    }
  }
}
