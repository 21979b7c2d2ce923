package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductsRecommendationQuery

/**
 * Adapter for the top-level data object of the recommendation query, which holds only
 * productsRecommendation.
 */
object `ProductsRecommendationQuery_ResponseAdapter$Data` : Adapter<ProductsRecommendationQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("productsRecommendation")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsRecommendationQuery.Data {
    var productsRecommendation: ProductsRecommendationQuery.ProductsRecommendation? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // An absent or null productsRecommendation key gives a null field; unknown keys end the
        // loop through the else branch.
        0 -> productsRecommendation =
            `ProductsRecommendationQuery_ResponseAdapter$ProductsRecommendation`.obj().nullable().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    return ProductsRecommendationQuery.Data(productsRecommendation)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ProductsRecommendationQuery.Data,
  ) {
    // The key is always written, and a null value comes out as JSON null.
    writer.name("productsRecommendation")
    `ProductsRecommendationQuery_ResponseAdapter$ProductsRecommendation`.obj().nullable().toJson(writer,
        customScalarAdapters, value.productsRecommendation)
  }
}
