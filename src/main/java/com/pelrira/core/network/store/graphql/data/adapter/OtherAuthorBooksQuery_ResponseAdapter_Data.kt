package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery

/**
 * Root adapter for the query response. "productDetails" is nullable, so absent or null gives Data
 * with null productDetails and no error.
 */
object `OtherAuthorBooksQuery_ResponseAdapter$Data` : Adapter<OtherAuthorBooksQuery.Data> {
    private val RESPONSE_NAMES = listOf("productDetails")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Data {
      var _productDetails: OtherAuthorBooksQuery.ProductDetails? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj().nullable() lets a JSON null here parse without throwing; the nested adapters run
          // only for a non-null value.
          0 -> _productDetails = `OtherAuthorBooksQuery_ResponseAdapter$ProductDetails`.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return OtherAuthorBooksQuery.Data(
        productDetails = _productDetails
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: OtherAuthorBooksQuery.Data
    ) {
        writer.name("productDetails")
        // Writes productDetails even when it is null, so a round trip keeps the key as an explicit
        // null.
        `OtherAuthorBooksQuery_ResponseAdapter$ProductDetails`.obj().nullable().toJson(writer, customScalarAdapters, value.productDetails)
    }
}
