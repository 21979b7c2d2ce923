package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.fragment.`BannerItemImpl_ResponseAdapter$BannerItem`

object `WidgetsQuery_ResponseAdapter$Mobile` : Adapter<WidgetsQuery.Mobile> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Mobile {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewinds to the start of this object so the banner fragment sees every key, including
    // __typename. The reader must be buffered, which the obj(true) in Image provides.
    reader.rewind()
    val bannerItem =
        `BannerItemImpl_ResponseAdapter$BannerItem`.fromJson(reader, customScalarAdapters)
    // This check runs after the fragment read, so a missing __typename is reported only after the
    // fragment adapter returns.
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return WidgetsQuery.Mobile(
      __typename = __typename,
      bannerItem = bannerItem
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Mobile,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment's fields are added to this object after __typename.
    `BannerItemImpl_ResponseAdapter$BannerItem`.toJson(writer, customScalarAdapters,
        value.bannerItem)
  }
}
