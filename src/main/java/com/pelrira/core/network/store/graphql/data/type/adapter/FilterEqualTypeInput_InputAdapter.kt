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
import com.pelrira.core.network.store.graphql.data.type.FilterEqualTypeInput

/**
 * Serializes an equality filter; eq and in are each written only when present.
 */
public object FilterEqualTypeInput_InputAdapter : Adapter<FilterEqualTypeInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FilterEqualTypeInput {
    // Filter inputs are only sent, so reading one throws.
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: FilterEqualTypeInput,
  ) {
    if (value.eq is Optional.Present) {
      writer.name("eq")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.eq)
    }
    if (value.`in` is Optional.Present) {
      writer.name("in")
      // The in filter is a nullable list of nullable strings; an empty list is still written, as
      // [].
      NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.`in`)
    }
  }
}
