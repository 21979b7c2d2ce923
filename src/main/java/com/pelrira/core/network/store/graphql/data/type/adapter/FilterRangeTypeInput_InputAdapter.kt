/*
 * Writes a FilterRangeTypeInput as optional from and to fields and throws if used to read a
 * response. Both bounds are nullable strings, so either end can be left out through Absent or sent
 * as an explicit null through Present(null). For example, from = Present("10") with to Absent
 * writes only "from": "10".
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.FilterRangeTypeInput

public object FilterRangeTypeInput_InputAdapter : Adapter<FilterRangeTypeInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FilterRangeTypeInput {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: FilterRangeTypeInput,
  ) {
    if (value.from is Optional.Present) {
      writer.name("from")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.from)
    }
    if (value.to is Optional.Present) {
      writer.name("to")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.to)
    }
  }
}
