package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductsRecommendationQuery

/**
 * Adapter for the recommendation wrapper, which carries a single items list.
 */
object `ProductsRecommendationQuery_ResponseAdapter$ProductsRecommendation` :
    Adapter<ProductsRecommendationQuery.ProductsRecommendation> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): ProductsRecommendationQuery.ProductsRecommendation {
    var items: List<ProductsRecommendationQuery.Item?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) lets each item's adapter rewind for its fragment; the list and each element
        // may be null.
        0 -> items =
            `ProductsRecommendationQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable()
                .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing items key gives null, not an empty list.
    return ProductsRecommendationQuery.ProductsRecommendation(items)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductsRecommendationQuery.ProductsRecommendation,
  ) {
    writer.name("items")
    `ProductsRecommendationQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.items)
  }
}
