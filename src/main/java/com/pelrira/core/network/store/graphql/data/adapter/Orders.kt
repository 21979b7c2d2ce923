package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery

/**
 * Response adapter for a page of orders; only items is required.
 */
@Suppress("NAME_SHADOWING")
object Orders : Adapter<GetOrdersQuery.Orders> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetOrdersQuery.Orders {
      var items: List<GetOrdersQuery.Item?>? = null
      var page_info: GetOrdersQuery.Page_info? = null
      var total_count: Int? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both the list and each entry may be null in the items list, but the list itself must
          // be present.
          0 -> items = Item.obj().nullable().list().fromJson(reader, customScalarAdapters)
          // obj(true) builds the object adapter in buffered mode, which Page_info needs because it
          // rewinds the reader.
          1 -> page_info = Page_info.obj(true).nullable().fromJson(reader, customScalarAdapters)
          2 -> total_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing or null items list fails through missingField; page_info and total_count may be
      // null.
      return GetOrdersQuery.Orders(
        items = items ?: missingField(reader, "items"),
        page_info = page_info,
        total_count = total_count
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetOrdersQuery.Orders
    ) {
      writer.name("items")
      Item.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
      writer.name("page_info")
      Page_info.obj(true).nullable().toJson(writer, customScalarAdapters, value.page_info)
      writer.name("total_count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_count)
    }

    private val RESPONSE_NAMES = listOf("items", "page_info", "total_count")
}
