package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * No Slide field is required, so an object with none of these keys still parses, with every field
 * null.
 */
object `WidgetsQuery_ResponseAdapter$Slide` : Adapter<WidgetsQuery.Slide> {
  private val RESPONSE_NAMES: List<String> = listOf("images", "url", "title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Slide {
    var images: List<WidgetsQuery.Image?>? = null
    var url: String? = null
    var title: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // images may be null as a whole, and each entry may be null. Entries use obj() without
        // buffering, which is enough because the Image adapter never rewinds.
        0 -> images =
            `WidgetsQuery_ResponseAdapter$Image`.obj().nullable().list().nullable().fromJson(reader,
                customScalarAdapters)
        1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return WidgetsQuery.Slide(
      images = images,
      url = url,
      title = title
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Slide,
  ) {
    writer.name("images")
    `WidgetsQuery_ResponseAdapter$Image`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.images)

    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)

    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
  }
}
