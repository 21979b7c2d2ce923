package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.ProductQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragmentImpl_ResponseAdapter

/**
 * Reads a product whose fields come from ProductDetailFragment plus the required __typename.
 */
object `ProductQuery_ResponseAdapter$Product` : Adapter<ProductQuery.Product> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductQuery.Product {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Other keys are skipped here; the fragment adapter reads them after the rewind.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment reads its fields from the same object again
    reader.rewind()
    // Must run after rewind, or the fragment would start past the fields it needs.
    val productDetailFragment = ProductDetailFragmentImpl_ResponseAdapter.ProductDetailFragment.fromJson(reader, customScalarAdapters)
    // missingField is called only after the fragment parse, so a fragment error surfaces first.
    return ProductQuery.Product(
      __typename = __typename ?: missingField(reader, "__typename"),
      productDetailFragment = productDetailFragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductQuery.Product) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment writes its fields into the same JSON object as __typename.
    ProductDetailFragmentImpl_ResponseAdapter.ProductDetailFragment.toJson(writer, customScalarAdapters, value.productDetailFragment)
  }
}
