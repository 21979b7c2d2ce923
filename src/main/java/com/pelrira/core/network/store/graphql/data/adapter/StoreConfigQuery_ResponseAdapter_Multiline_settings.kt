package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery

/**
 * Every field is nullable. An object with no known keys gives count = null and labels = null
 * without raising an error.
 */
object StoreConfigQuery_ResponseAdapter_Multiline_settings : Adapter<StoreConfigQuery.Multiline_settings> {
  private val RESPONSE_NAMES: List<String> = listOf("count", "labels")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      StoreConfigQuery.Multiline_settings {
    var count : Int? = null
    var labels : List<String?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        // Labels are decoded independently of count, and nothing here checks that labels.size
        // equals count.
        1 -> labels =
            NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return StoreConfigQuery.Multiline_settings(
      count = count,
      labels = labels
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: StoreConfigQuery.Multiline_settings
  ) {
    writer.name("count")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.count)
    writer.name("labels")
    NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.labels)
  }
}
