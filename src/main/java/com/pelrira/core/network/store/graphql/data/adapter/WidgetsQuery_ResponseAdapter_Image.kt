package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * Every device variant is optional. A missing key or a JSON null leaves that field null, and there
 * is no missingField check.
 */
object `WidgetsQuery_ResponseAdapter$Image` : Adapter<WidgetsQuery.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("desktop", "mobile", "tablet")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Image {
    var desktop: WidgetsQuery.Desktop? = null
    var mobile: WidgetsQuery.Mobile? = null
    var tablet: WidgetsQuery.Tablet? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the object so the variant adapter can rewind after reading __typename.
        // With obj() the rewind could not replay the object.
        0 -> desktop =
            `WidgetsQuery_ResponseAdapter$Desktop`.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        1 -> mobile =
            `WidgetsQuery_ResponseAdapter$Mobile`.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        2 -> tablet =
            `WidgetsQuery_ResponseAdapter$Tablet`.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    return WidgetsQuery.Image(
      desktop = desktop,
      mobile = mobile,
      tablet = tablet
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Image,
  ) {
    // All three keys are always written, with null for an absent variant, so serialising keeps the
    // same shape.
    writer.name("desktop")
    `WidgetsQuery_ResponseAdapter$Desktop`.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.desktop)

    writer.name("mobile")
    `WidgetsQuery_ResponseAdapter$Mobile`.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.mobile)

    writer.name("tablet")
    `WidgetsQuery_ResponseAdapter$Tablet`.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.tablet)
  }
}
