package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.fragment.`BannerItemImpl_ResponseAdapter$BannerItem`

object `WidgetsQuery_ResponseAdapter$Desktop` : Adapter<WidgetsQuery.Desktop> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Desktop {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Once __typename is read, rewinding lets the banner fragment read the same object again from
    // its first key. This only works on a buffered reader, which is why Image reads Desktop
    // through obj(true).
    reader.rewind()
    val bannerItem =
        `BannerItemImpl_ResponseAdapter$BannerItem`.fromJson(reader, customScalarAdapters)
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return WidgetsQuery.Desktop(
      __typename = __typename,
      bannerItem = bannerItem
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Desktop,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment's fields go into the same JSON object as __typename, not into a nested one.
    `BannerItemImpl_ResponseAdapter$BannerItem`.toJson(writer, customScalarAdapters,
        value.bannerItem)
  }
}
