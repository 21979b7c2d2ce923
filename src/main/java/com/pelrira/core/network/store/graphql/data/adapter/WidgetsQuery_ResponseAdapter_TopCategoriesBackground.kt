package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * uid, title and url_key are required. background alone may be null or missing.
 */
object `WidgetsQuery_ResponseAdapter$TopCategoriesBackground` :
    Adapter<WidgetsQuery.TopCategoriesBackground> {
  private val RESPONSE_NAMES: List<String> = listOf("uid", "background", "title", "url_key")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.TopCategoriesBackground {
    var uid: String? = null
    var background: String? = null
    var title: String? = null
    var url_key: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter does not accept a JSON null, so a null uid fails here. The missingField
        // check below only covers an absent key.
        0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> background = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> url_key = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField throws, so checking stops at the first absent field, in the order uid, title,
    // url_key.
    if (uid == null) {
      missingField(reader, "uid")
    }
    if (title == null) {
      missingField(reader, "title")
    }
    if (url_key == null) {
      missingField(reader, "url_key")
    }
    return WidgetsQuery.TopCategoriesBackground(
      uid = uid,
      background = background,
      title = title,
      url_key = url_key
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.TopCategoriesBackground,
  ) {
    // Keys are written in the same order as RESPONSE_NAMES, with background written even when
    // null.
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.uid)

    writer.name("background")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.background)

    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.title)

    writer.name("url_key")
    StringAdapter.toJson(writer, customScalarAdapters, value.url_key)
  }
}
