package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * Reads one block object. Keys may arrive in any order, and all three fields are required.
 */
object `WidgetsQuery_ResponseAdapter$Block` : Adapter<WidgetsQuery.Block> {
  private val RESPONSE_NAMES: List<String> = listOf("title", "description", "image")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.Block {
    var title: String? = null
    var description: String? = null
    var image: WidgetsQuery.Image1? = null
    while (true) {
      // Each branch index is a position in RESPONSE_NAMES, so reordering that list means
      // reordering these branches. Any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> image =
            `WidgetsQuery_ResponseAdapter$Image1`.obj().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // missingField throws, so a block missing any of the three fields fails the whole parse rather
    // than producing a partial Block.
    if (title == null) {
      missingField(reader, "title")
    }
    if (description == null) {
      missingField(reader, "description")
    }
    if (image == null) {
      missingField(reader, "image")
    }
    return WidgetsQuery.Block(
      title = title,
      description = description,
      image = image
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.Block,
  ) {
    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.title)

    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)

    writer.name("image")
    `WidgetsQuery_ResponseAdapter$Image1`.obj().toJson(writer,
        customScalarAdapters, value.image)
  }
}
