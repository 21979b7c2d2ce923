package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductsQuery

/**
 * Adapter for the top-level data object of the products query.
 */
object `ProductsQuery_ResponseAdapter$Data` : Adapter<ProductsQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("products")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Data {
    var products: ProductsQuery.Products? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Keys outside the selection make selectName return -1, which ends the loop; a missing
        // "products" key leaves it null.
        0 -> products =
            `ProductsQuery_ResponseAdapter$Products`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductsQuery.Data(products)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Data) {
    // Writing always emits the key, so a null products value is written as JSON null rather than
    // left out.
    writer.name("products")
    `ProductsQuery_ResponseAdapter$Products`.obj().nullable().toJson(writer, customScalarAdapters,
        value.products)
  }
}
