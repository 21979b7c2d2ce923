package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery

/**
 * Reads "productDetails"; its single field "product" is optional.
 */
object `OtherAuthorBooksQuery_ResponseAdapter$ProductDetails` : Adapter<OtherAuthorBooksQuery.ProductDetails> {
    private val RESPONSE_NAMES = listOf("product")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.ProductDetails {
      var _product: OtherAuthorBooksQuery.Product? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null or missing "product" both end as product = null without error.
          0 -> _product = `OtherAuthorBooksQuery_ResponseAdapter$Product`.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No field here is required, so an empty object parses to ProductDetails(product = null).
      return OtherAuthorBooksQuery.ProductDetails(
        product = _product
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: OtherAuthorBooksQuery.ProductDetails
    ) {
        // Always writes the "product" key, with null when absent, which keeps the shape fixed for
        // toJson output.
        writer.name("product")
        `OtherAuthorBooksQuery_ResponseAdapter$Product`.obj().nullable().toJson(writer, customScalarAdapters, value.product)
    }
}
