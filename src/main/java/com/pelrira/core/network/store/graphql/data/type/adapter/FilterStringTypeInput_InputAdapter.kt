/*
 * Writes a FilterStringTypeInput as its eq, in and match fields, each only when Present, and
 * throws on any read. The pairs go into an object that the caller has already opened.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.FilterStringTypeInput

public object FilterStringTypeInput_InputAdapter : Adapter<FilterStringTypeInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FilterStringTypeInput {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: FilterStringTypeInput,
  ) {
    if (value.eq is Optional.Present) {
      writer.name("eq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.eq)
    }
    if (value.`in` is Optional.Present) {
      writer.name("in")
      // Unlike the equality filter's in, this list is built on NullableStringAdapter, so single
      // elements may be null: Present(listOf("a", null)) writes ["a", null].
      NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.`in`)
    }
    if (value.match is Optional.Present) {
      writer.name("match")
      // match is a single nullable string, written the same way as eq.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.match)
    }
  }
}
