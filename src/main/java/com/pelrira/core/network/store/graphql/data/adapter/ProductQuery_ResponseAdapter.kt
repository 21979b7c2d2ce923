/*
 * Converts the JSON response of ProductQuery to and from its Kotlin model: Data holds an optional
 * productDetails, which holds an optional product, and the product keeps its __typename plus a
 * ProductDetailFragment parsed from the same JSON object. Parsing the product takes two passes
 * over one object, which ProductDetails enables by reading it with obj(true) so the reader can be
 * rewound.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.ProductQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragmentImpl_ResponseAdapter

object ProductQuery_ResponseAdapter {
  object Data : Adapter<ProductQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "productDetails"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductQuery.Data {
      var _productDetails: ProductQuery.ProductDetails? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _productDetails = ProductQuery_ResponseAdapter.ProductDetails.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductQuery.Data(
        productDetails = _productDetails
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductQuery.Data) {
      writer.name("productDetails")
      ProductQuery_ResponseAdapter.ProductDetails.obj().nullable().toJson(writer, customScalarAdapters, value.productDetails)
    }
  }

  object Product : Adapter<ProductQuery.Product> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    /**
     * The first pass keeps only __typename and skips every other key; after the rewind, the
     * fragment adapter starts again at the object's first key.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductQuery.Product {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment reads its fields from the same object again
      reader.rewind()
      val productDetailFragment = ProductDetailFragmentImpl_ResponseAdapter.ProductDetailFragment.fromJson(reader, customScalarAdapters)
      // The fragment is parsed before the __typename check, so its errors surface first; a missing
      // __typename then fails through missingField.
      return ProductQuery.Product(
        __typename = __typename ?: missingField(reader, "__typename"),
        productDetailFragment = productDetailFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductQuery.Product) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment's fields are written straight into the product object after __typename, with
      // no key of their own.
      ProductDetailFragmentImpl_ResponseAdapter.ProductDetailFragment.toJson(writer, customScalarAdapters, value.productDetailFragment)
    }
  }

  object ProductDetails : Adapter<ProductQuery.ProductDetails> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "product"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductQuery.ProductDetails {
      var _product: ProductQuery.Product? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole product object, which Product.fromJson needs for its
          // rewind; nullable() maps a JSON null to product = null.
          0 -> _product = ProductQuery_ResponseAdapter.Product.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ProductQuery.ProductDetails(
        product = _product
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductQuery.ProductDetails) {
      writer.name("product")
      ProductQuery_ResponseAdapter.Product.obj(true).nullable().toJson(writer, customScalarAdapters, value.product)
    }
  }
}
