package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.CategoriesQuery
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment
import com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragmentImpl_ResponseAdapter_PageInfoFragment

/**
 * A page_info object carries its __typename plus the page info fragment, both read from the same
 * JSON object.
 */
object CategoriesQuery_ResponseAdapter_Page_info : Adapter<CategoriesQuery.Page_info> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Page_info {
    var __typename: String? = null

    // Only __typename is picked here; the loop stops at the first other key.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The fragment reads its fields from the start of the same object
    reader.rewind()
    // Runs after the rewind, so the fragment adapter sees every key of the object, __typename
    // included.
    val fragment: PageInfoFragment = PageInfoFragmentImpl_ResponseAdapter_PageInfoFragment.fromJson(reader, customScalarAdapters)
    // __typename is required: if it never appears, missingField raises an error.
    return CategoriesQuery.Page_info(
      __typename = __typename ?: missingField(reader, "__typename"),
      pageInfoFragment = fragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoriesQuery.Page_info
  ) {
    // __typename goes first, then the fragment writes its own fields into the same object.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    PageInfoFragmentImpl_ResponseAdapter_PageInfoFragment.toJson(writer, customScalarAdapters, value.pageInfoFragment)
  }
}
