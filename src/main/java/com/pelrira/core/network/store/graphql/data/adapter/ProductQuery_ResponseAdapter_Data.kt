package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductQuery

/**
 * Maps the top-level "data" object of the product query; "productDetails" may be null.
 */
object `ProductQuery_ResponseAdapter$Data` : Adapter<ProductQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "productDetails"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductQuery.Data {
    var _productDetails: ProductQuery.ProductDetails? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A null or missing "productDetails" becomes null instead of raising an error.
        0 -> _productDetails = `ProductQuery_ResponseAdapter$ProductDetails`.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ProductQuery.Data(
      productDetails = _productDetails
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductQuery.Data) {
    writer.name("productDetails")
    `ProductQuery_ResponseAdapter$ProductDetails`.obj().nullable().toJson(writer, customScalarAdapters, value.productDetails)
  }
}
