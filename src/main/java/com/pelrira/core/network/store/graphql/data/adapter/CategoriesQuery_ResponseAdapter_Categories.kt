package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CategoriesQuery

/**
 * Converts the categories object of the response to and from JSON; both fields are nullable, so a
 * missing key leaves that property null.
 */
object CategoriesQuery_ResponseAdapter_Categories : Adapter<CategoriesQuery.Categories> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "items",
      "page_info"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Categories {
    var _items: List<CategoriesQuery.Item?>? = null
    var _page_info: CategoriesQuery.Page_info? = null
    loop@ while (true) {
      // selectName returns the index of the key within RESPONSE_NAMES, so the branch numbers must
      // follow the list order; any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        // The chain reads a nullable list of nullable items: a JSON null for the whole field or
        // for one entry is kept as null, not rejected.
        0 ->
          _items =
            CategoriesQuery_ResponseAdapter_Item.let { __adapter
          ->
          __adapter
              .obj(true)
        }.let { __adapter ->  __adapter
              .nullable()
        }.let { __adapter ->  __adapter
              .list()
        }.let { __adapter ->  __adapter
              .nullable()
        }.fromJson(reader, customScalarAdapters)
        1 ->
          _page_info =
            CategoriesQuery_ResponseAdapter_Page_info.let { __adapter
          ->
          __adapter
              .obj(true)
        }.let { __adapter ->  __adapter
              .nullable()
        }.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return CategoriesQuery.Categories(
      items = _items,
      page_info = _page_info
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoriesQuery.Categories
  ) {
    writer.name("items")
    // The adapter chain must match the one used in fromJson so that written JSON reads back to the
    // same shape.
    CategoriesQuery_ResponseAdapter_Item.let { __adapter ->
        __adapter
          .obj(true)
      }.let { __adapter ->
        __adapter
          .nullable()
      }.let { __adapter ->
        __adapter
          .list()
      }.let { __adapter ->
        __adapter
          .nullable()
      }.toJson(writer, customScalarAdapters, value.items)
    // Both keys are always written, with JSON null when the value is null.
    writer.name("page_info")
    CategoriesQuery_ResponseAdapter_Page_info.let { __adapter ->
        __adapter
          .obj(true)
      }.let { __adapter ->
        __adapter
          .nullable()
      }.toJson(writer, customScalarAdapters, value.page_info)
  }
}
