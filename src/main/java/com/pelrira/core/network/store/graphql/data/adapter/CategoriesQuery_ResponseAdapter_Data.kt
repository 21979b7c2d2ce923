package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CategoriesQuery

/**
 * Top-level adapter for the query's data object, which holds only the nullable categories field.
 */
object CategoriesQuery_ResponseAdapter_Data : Adapter<CategoriesQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "categories"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Data {
    var _categories: CategoriesQuery.Categories? = null
    loop@ while (true) {
      // Index 0 is "categories"; any other key ends the read loop and leaves the field null.
      when (reader.selectName(RESPONSE_NAMES)) {
        // Unlike the nested fields, obj() is called here without true, so the categories object is
        // read without buffering.
        0 -> _categories = CategoriesQuery_ResponseAdapter_Categories.let { __adapter
          ->
          __adapter
              .obj()
        }.let { __adapter ->  __adapter
              .nullable()
        }.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return CategoriesQuery.Data(
      categories = _categories
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoriesQuery.Data
  ) {
    // The field is always written, even when null, so a round trip keeps the key.
    writer.name("categories")
    CategoriesQuery_ResponseAdapter_Categories.let { __adapter ->
        __adapter
          .obj()
      }.let { __adapter ->
        __adapter
          .nullable()
      }.toJson(writer, customScalarAdapters, value.categories)
  }
}
