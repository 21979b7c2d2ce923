/*
 * Converts the page-info fragment between JSON and its data class, which holds three optional
 * integers: current page, page size and total pages. fromJson expects the reader to already be
 * inside an object, and toJson expects the writer to be inside one, because neither opens nor
 * closes it. Keys absent from the input leave their field null.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageInfoFragmentImpl_ResponseAdapter {
  object PageInfoFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment> {
    /**
     * The order matters because selectName returns the index in this list, and the when branches
     * in fromJson map 0, 1 and 2 to the fields.
     */
    private val RESPONSE_NAMES: List<String> = listOf("current_page", "page_size", "total_pages")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment {
      var current_page: Int? = null
      var page_size: Int? = null
      var total_pages: Int? = null
      while (true) {
        // Any result other than 0, 1 or 2 ends the loop, and the fragment is built from whatever
        // was read so far.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> current_page = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> page_size = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> total_pages = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment(
        current_page = current_page,
        page_size = page_size,
        total_pages = total_pages
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.PageInfoFragment,
    ) {
      writer.name("current_page")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.current_page)
      writer.name("page_size")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.page_size)
      writer.name("total_pages")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_pages)
    }
  }
}
