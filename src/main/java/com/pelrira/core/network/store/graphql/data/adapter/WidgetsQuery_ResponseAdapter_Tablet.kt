package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.fragment.`BannerItemImpl_ResponseAdapter$BannerItem`

/**
 * Same shape as Desktop and Mobile: __typename plus the banner fragment, both read from one
 * object.
 */
object `WidgetsQuery_ResponseAdapter$Tablet` : Adapter<WidgetsQuery.Tablet> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Tablet {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Returns to the object's first key so the fragment reads the full object. This requires the
    // buffered reader that obj(true) in Image supplies.
    reader.rewind()
    val bannerItem =
        `BannerItemImpl_ResponseAdapter$BannerItem`.fromJson(reader, customScalarAdapters)
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return WidgetsQuery.Tablet(
      __typename = __typename,
      bannerItem = bannerItem
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Tablet,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    `BannerItemImpl_ResponseAdapter$BannerItem`.toJson(writer, customScalarAdapters,
        value.bannerItem)
  }
}
