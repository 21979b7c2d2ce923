package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragmentImpl_ResponseAdapter_ProductDetailFragment

/**
 * Only __typename is read directly here. Every other field of the item comes through
 * ProductDetailFragment from the same object.
 */
public object SearchAutocompleteQuery_ResponseAdapter_Item : Adapter<SearchAutocompleteQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchAutocompleteQuery.Item {
    var __typename: String? = null
    // Only __typename is kept in this pass, because the fragment adapter reads the whole object
    // again after the rewind.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again from its start for the fragment fields.
    reader.rewind()
    val productDetailFragment =
        ProductDetailFragmentImpl_ResponseAdapter_ProductDetailFragment.fromJson(reader,
        customScalarAdapters)
    // __typename is checked after the fragment has been read, so a fragment failure is reported
    // before a missing __typename.
    return SearchAutocompleteQuery.Item(
      __typename = __typename ?: missingField(reader, "__typename"),
      productDetailFragment = productDetailFragment
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchAutocompleteQuery.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment fields go into the same object as __typename, not into a nested one.
    ProductDetailFragmentImpl_ResponseAdapter_ProductDetailFragment.toJson(writer,
        customScalarAdapters, value.productDetailFragment)
  }
}
