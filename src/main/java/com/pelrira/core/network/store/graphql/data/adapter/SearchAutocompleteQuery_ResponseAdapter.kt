package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.SearchAutocompleteQuery
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object SearchAutocompleteQuery_ResponseAdapter {
  object Data : Adapter<SearchAutocompleteQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("autocomplete")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchAutocompleteQuery.Data {
      var _autocomplete: SearchAutocompleteQuery.Autocomplete? = null
      while(true) {
        // selectName returns the index into RESPONSE_NAMES, or -1 for a name not in it; the loop
        // ends at that point.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _autocomplete = SearchAutocompleteQuery_ResponseAdapter.Autocomplete.obj(false).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An absent or null "autocomplete" key leaves the field null instead of failing.
      return SearchAutocompleteQuery.Data(
        autocomplete = _autocomplete
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SearchAutocompleteQuery.Data) {
      writer.name("autocomplete")
      SearchAutocompleteQuery_ResponseAdapter.Autocomplete.obj(false).nullable().toJson(writer, customScalarAdapters, value.autocomplete)
    }
  }

  object Autocomplete : Adapter<SearchAutocompleteQuery.Autocomplete> {
    private val RESPONSE_NAMES: List<String> = listOf("items", "total_count")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchAutocompleteQuery.Autocomplete {
      var _items: List<SearchAutocompleteQuery.Item?>? = null
      var _total_count: Int? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both the list and each element may be null; obj(true) buffers each item so the rewind
          // in Item.fromJson can re-read it.
          0 -> _items = SearchAutocompleteQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          // total_count may be absent or null and stays null either way.
          1 -> _total_count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return SearchAutocompleteQuery.Autocomplete(
        items = _items,
        total_count = _total_count
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SearchAutocompleteQuery.Autocomplete) {
      writer.name("items")
      SearchAutocompleteQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
      writer.name("total_count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.total_count)
    }
  }

  /**
   * Item keeps the typename separately and the product fields in productShortFragment, both read
   * from the same JSON object.
   */
  object Item : Adapter<SearchAutocompleteQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchAutocompleteQuery.Item {
      var _typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The typename pass stops at the first unselected name, so the reader is rewound to the
      // object's start and the fragment adapter reads the same object again from the beginning.
      reader.rewind()
      val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)
      // A null or absent __typename fails here through missingField rather than yielding an item
      // without a type.
      return SearchAutocompleteQuery.Item(
        __typename = _typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: SearchAutocompleteQuery.Item) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its own fields into the same object right after __typename, so the
      // output is one flat object.
      ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
  }
}
