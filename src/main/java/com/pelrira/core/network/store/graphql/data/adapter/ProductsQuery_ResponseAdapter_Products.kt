package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductsQuery

object `ProductsQuery_ResponseAdapter$Products` : Adapter<ProductsQuery.Products> {
  private val RESPONSE_NAMES: List<String> = listOf("page_info", "items", "total_count")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Products {
    var page_info: ProductsQuery.Page_info? = null
    var items: List<ProductsQuery.Item?>? = null
    var total_count: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) marks this object as having a fragment spread, which is what makes the rewind
        // inside the Page_info adapter possible.
        0 -> page_info =
            `ProductsQuery_ResponseAdapter$Page_info`.obj(true).nullable().fromJson(reader, customScalarAdapters)
        // Both the list and each of its elements may be null, so one bad item does not discard the
        // rest.
        1 -> items =
            `ProductsQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable()
                .fromJson(reader, customScalarAdapters)
        2 -> total_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field stays null when its key is absent; no default count or empty list is filled in.
    return ProductsQuery.Products(page_info, items, total_count)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Products) {
    // All three keys are always written, with null values written as JSON null.
    writer.name("page_info")
    `ProductsQuery_ResponseAdapter$Page_info`.obj(true).nullable()
        .toJson(writer, customScalarAdapters, value.page_info)
    writer.name("items")
    `ProductsQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.items)
    writer.name("total_count")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_count)
  }
}
