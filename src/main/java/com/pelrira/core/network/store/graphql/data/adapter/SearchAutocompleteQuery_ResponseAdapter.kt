/*
 * Converts the search autocomplete query's JSON response to and from its Kotlin model, with one
 * adapter per nested object. Data reads the optional autocomplete object through Autocomplete,
 * which reads a nullable list of nullable items through Item. Item reads __typename, then rewinds
 * and hands the whole object to the product detail fragment adapter, so Autocomplete must wrap
 * Item in a buffered obj(true) adapter. Serialization follows the same path, writing each field
 * name before its value.
 */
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
import com.pelrira.core.network.store.graphql.data.fragment.ProductDetailFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.fragment.ProductShortFragmentImpl_ResponseAdapter

object SearchAutocompleteQuery_ResponseAdapter {
  object Data : Adapter<SearchAutocompleteQuery.Data> {
    /**
     * Names are matched by position: index 0 of this list is the case 0 branch below, and any
     * other result of selectName ends the loop.
     */
    private val RESPONSE_NAMES: List<String> = listOf("autocomplete")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchAutocompleteQuery.Data {
      var _autocomplete: SearchAutocompleteQuery.Autocomplete? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(false) reads the object without buffering, which is enough because Autocomplete
          // never rewinds. A JSON null leaves autocomplete null, and so does a response that lacks
          // the key.
          0 -> _autocomplete = SearchAutocompleteQuery_ResponseAdapter.Autocomplete.obj(false).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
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
          // The adapter is built from the inside out: each element is buffered by obj(true) so
          // Item can rewind, each element may be null, the elements sit in a JSON array, and the
          // whole array may be null. For example, [obj, null] gives a two-entry list whose second
          // entry is null.
          0 -> _items = SearchAutocompleteQuery_ResponseAdapter.Item.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          // total_count stays null both when the value is JSON null and when the key never
          // appears, because the result is built without a missingField check.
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

  object Item : Adapter<SearchAutocompleteQuery.Item> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    /**
     * Needs a reader that can rewind, which the buffered obj(true) wrapper in Autocomplete
     * supplies.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SearchAutocompleteQuery.Item {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Read the same object again from its start for the fragment fields.
      reader.rewind()
      val productDetailFragment =
          ProductDetailFragmentImpl_ResponseAdapter.ProductDetailFragment.fromJson(reader,
          customScalarAdapters)
      // A missing __typename goes to missingField, which raises an error instead of returning an
      // item with no type name.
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
      // Fragment fields are written into the same JSON object right after __typename, with no
      // extra key or nesting. This matches how fromJson reads them from the flat object.
      ProductDetailFragmentImpl_ResponseAdapter.ProductDetailFragment.toJson(writer,
          customScalarAdapters, value.productDetailFragment)
    }
  }
}
