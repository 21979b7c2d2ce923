package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CategoriesTreeQuery

/**
 * Categories wraps the tree items and has no required fields: a missing "items" key leaves items
 * null.
 */
object `CategoriesTreeQuery_ResponseAdapter$Categories` : Adapter<CategoriesTreeQuery.Categories> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "items"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoriesTreeQuery.Categories {
    var items: List<CategoriesTreeQuery.Item?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Both the list and each of its elements may be null. obj(true) marks the element as an
        // object that holds a fragment, so its reader supports rewind.
        0 -> items =
            `CategoriesTreeQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return CategoriesTreeQuery.Categories(
      items = items
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CategoriesTreeQuery.Categories,
  ) {
    writer.name("items")
    // Uses the same adapter chain as fromJson, so a null list or a null element round-trips as
    // JSON null.
    `CategoriesTreeQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.items)
  }
}
