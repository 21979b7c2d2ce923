package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.ProductsQuery
import com.pelrira.core.network.store.graphql.data.fragment.`PageInfoFragmentImpl_ResponseAdapter$PageInfoFragment`

object `ProductsQuery_ResponseAdapter$Page_info` : Adapter<ProductsQuery.Page_info> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProductsQuery.Page_info {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind so the page info fragment adapter can read every field of this object, __typename
    // included.
    reader.rewind()
    val pageInfoFragment =
        `PageInfoFragmentImpl_ResponseAdapter$PageInfoFragment`.fromJson(reader, customScalarAdapters)
    // __typename is required here, and a response without it fails rather than yielding a null.
    return ProductsQuery.Page_info(
      __typename = __typename ?: missingField(reader, "__typename"),
      pageInfoFragment = pageInfoFragment
    )
  }

  /**
   * The fragment adapter writes its fields flat after __typename, mirroring how reading rewinds
   * and re-reads one object.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProductsQuery.Page_info) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    `PageInfoFragmentImpl_ResponseAdapter$PageInfoFragment`.toJson(writer, customScalarAdapters,
        value.pageInfoFragment)
  }
}
