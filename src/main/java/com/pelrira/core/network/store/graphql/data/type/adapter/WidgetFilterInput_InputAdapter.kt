/*
 * Serializes a widget filter input into GraphQL request JSON and refuses to parse one. Both fields
 * are optional, and each is written only when Present. An Absent field is omitted, while
 * Present(null) is sent as an explicit null, and the filter type is nested through its own input
 * adapter.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.FilterTypeInput
import com.pelrira.core.network.store.graphql.data.type.WidgetFilterInput
import com.pelrira.core.network.store.graphql.data.type.adapter.FilterTypeInput_InputAdapter

object WidgetFilterInput_InputAdapter : Adapter<WidgetFilterInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WidgetFilterInput {
    // Input types are only ever written, never read, so parsing fails at once.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetFilterInput,
  ) {
    if (value.id is Optional.Present) {
      writer.name("id")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.id)
    }
    if (value.instance_type is Optional.Present) {
      writer.name("instance_type")
      // The chain unwraps the Optional, passes a null through, and otherwise writes the filter
      // type as a nested object.
      FilterTypeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.instance_type)
    }
  }
}
