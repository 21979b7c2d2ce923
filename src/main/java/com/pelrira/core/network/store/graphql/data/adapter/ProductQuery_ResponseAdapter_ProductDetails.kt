package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductQuery

object `ProductQuery_ResponseAdapter$ProductDetails` : Adapter<ProductQuery.ProductDetails> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "product"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductQuery.ProductDetails {
    var _product: ProductQuery.Product? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the object so Product can rewind and read it twice.
        0 -> _product = `ProductQuery_ResponseAdapter$Product`.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductQuery.ProductDetails(
      product = _product
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductQuery.ProductDetails) {
    writer.name("product")
    // Keeps the same buffered wrapper as fromJson for symmetry.
    `ProductQuery_ResponseAdapter$Product`.obj(true).nullable().toJson(writer, customScalarAdapters, value.product)
  }
}
