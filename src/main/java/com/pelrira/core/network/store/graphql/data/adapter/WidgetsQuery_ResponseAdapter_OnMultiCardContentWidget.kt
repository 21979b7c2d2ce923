package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * Fields read for a MultiCardContentWidget. label and blocks are required, and background is
 * optional.
 */
object `WidgetsQuery_ResponseAdapter$OnMultiCardContentWidget` :
    Adapter<WidgetsQuery.OnMultiCardContentWidget> {
  private val RESPONSE_NAMES: List<String> = listOf("label", "background", "blocks")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.OnMultiCardContentWidget {
    var label: String? = null
    var background: String? = null
    var blocks: List<WidgetsQuery.Block?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> background = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // The list itself must be present, but single entries may be null. For example, [block,
        // null] gives a two-item list whose second item is null.
        2 -> blocks =
            `WidgetsQuery_ResponseAdapter$Block`.obj().nullable().list().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // missingField throws. background has no such check because null is accepted for it.
    if (label == null) {
      missingField(reader, "label")
    }
    if (blocks == null) {
      missingField(reader, "blocks")
    }
    return WidgetsQuery.OnMultiCardContentWidget(
      label = label,
      background = background,
      blocks = blocks
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.OnMultiCardContentWidget,
  ) {
    writer.name("label")
    StringAdapter.toJson(writer, customScalarAdapters, value.label)

    writer.name("background")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.background)

    writer.name("blocks")
    `WidgetsQuery_ResponseAdapter$Block`.obj().nullable().list().toJson(writer,
        customScalarAdapters, value.blocks)
  }
}
