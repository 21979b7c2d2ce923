package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Comments, tracking and items may be null, and so may each of their elements. Only id and number
 * are required.
 */
public object GetOrdersQuery_ResponseAdapter_Shipment : Adapter<GetOrdersQuery.Shipment> {
  /**
   * Each branch index below matches a position in this list, so the two must change together.
   */
  private val RESPONSE_NAMES: List<String> = listOf("comments", "id", "number", "tracking", "items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetOrdersQuery.Shipment {
    var comments: List<GetOrdersQuery.Comment?>? = null
    var id: String? = null
    var number: String? = null
    var tracking: List<GetOrdersQuery.Tracking?>? = null
    var items: List<GetOrdersQuery.Item2?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The adapter chain reads inside out: each element is an object or null, and the whole
        // list may also be null.
        0 -> comments =
            GetOrdersQuery_ResponseAdapter_Comment.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

        1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> number = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> tracking =
            GetOrdersQuery_ResponseAdapter_Tracking.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

        4 -> items =
            GetOrdersQuery_ResponseAdapter_Item2.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)

        else -> break
      }
    }
    // A shipment without id or number fails here. The three lists stay null when they are absent.
    return GetOrdersQuery.Shipment(
      comments = comments,
      id = id ?: missingField(reader, "id"),
      number = number ?: missingField(reader, "number"),
      tracking = tracking,
      items = items,
    )
  }

  /**
   * Fields are always written in this fixed order, and null lists are written as explicit nulls
   * rather than left out.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetOrdersQuery.Shipment,
  ) {
    writer.name("comments")
    GetOrdersQuery_ResponseAdapter_Comment.obj().nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.comments)

    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("number")
    StringAdapter.toJson(writer, customScalarAdapters, value.number)

    writer.name("tracking")
    GetOrdersQuery_ResponseAdapter_Tracking.obj().nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.tracking)

    writer.name("items")
    GetOrdersQuery_ResponseAdapter_Item2.obj().nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.items)
  }
}
