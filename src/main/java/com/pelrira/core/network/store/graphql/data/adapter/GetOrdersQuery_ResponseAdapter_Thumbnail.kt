package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Response adapter for [GetOrdersQuery.Thumbnail].
 */
public object GetOrdersQuery_ResponseAdapter_Thumbnail : Adapter<GetOrdersQuery.Thumbnail> {
  /**
   * The branch indices below depend on this order: 0 is "url", 1 is "label".
   */
  private val RESPONSE_NAMES: List<String> = listOf("url", "label")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Thumbnail {
    var url: String? = null
    var label: String? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Both fields use the nullable adapter, so a JSON null or an absent key leaves the value
        // null.
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Nothing is required, so an empty object yields a Thumbnail with both fields null.
    return GetOrdersQuery.Thumbnail(
      url = url,
      label = label
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Thumbnail,
  ) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    writer.name("label")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
  }
}
