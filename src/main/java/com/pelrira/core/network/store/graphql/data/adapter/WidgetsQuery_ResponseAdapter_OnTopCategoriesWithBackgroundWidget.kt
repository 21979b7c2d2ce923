package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.WidgetsQuery

/**
 * The only field is optional, so an object without topCategoriesBackground still yields a value,
 * with a null list.
 */
object `WidgetsQuery_ResponseAdapter$OnTopCategoriesWithBackgroundWidget` :
    Adapter<WidgetsQuery.OnTopCategoriesWithBackgroundWidget> {
  private val RESPONSE_NAMES: List<String> = listOf("topCategoriesBackground")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      WidgetsQuery.OnTopCategoriesWithBackgroundWidget {
    var topCategoriesBackground: List<WidgetsQuery.TopCategoriesBackground?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Both the list and its entries may be null. A missing key gives null, and [null] gives a
        // one-item list holding null.
        0 -> topCategoriesBackground =
            `WidgetsQuery_ResponseAdapter$TopCategoriesBackground`.obj().nullable().list().nullable().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    return WidgetsQuery.OnTopCategoriesWithBackgroundWidget(
      topCategoriesBackground = topCategoriesBackground
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WidgetsQuery.OnTopCategoriesWithBackgroundWidget,
  ) {
    writer.name("topCategoriesBackground")
    `WidgetsQuery_ResponseAdapter$TopCategoriesBackground`.obj().nullable().list().nullable().toJson(writer,
        customScalarAdapters, value.topCategoriesBackground)
  }
}
