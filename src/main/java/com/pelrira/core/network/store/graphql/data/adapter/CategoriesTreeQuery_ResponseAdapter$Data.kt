package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CategoriesTreeQuery

/**
 * Data is the root of the query response. Reading stops at the first name not in RESPONSE_NAMES.
 */
object `CategoriesTreeQuery_ResponseAdapter$Data` : Adapter<CategoriesTreeQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "categories"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoriesTreeQuery.Data {
    var categories: CategoriesTreeQuery.Categories? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A missing or null "categories" key yields null rather than an error, because this field
        // is nullable.
        0 -> categories =
            `CategoriesTreeQuery_ResponseAdapter$Categories`.obj().nullable()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return CategoriesTreeQuery.Data(
      categories = categories
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CategoriesTreeQuery.Data,
  ) {
    writer.name("categories")
    // The key is always written, as JSON null when categories is null.
    `CategoriesTreeQuery_ResponseAdapter$Categories`.obj().nullable().toJson(writer,
        customScalarAdapters, value.categories)
  }
}
