/*
 * Converts between JSON and the sort-fields data classes. The outer adapter reads the top-level
 * keys and passes the options array to the Option adapter through a chain of wrappers. Both
 * adapters match keys by their position in a fixed name list, and they write keys in that same
 * order.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object SortFieldsFragmentImpl_ResponseAdapter {
  object SortFieldsFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment> {
    /**
     * selectName returns an index into this list, so branches 0 and 1 below depend on this order.
     */
    private val RESPONSE_NAMES: List<String> = listOf("default", "options")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment {
      var _default: kotlin.String? = null
      var _options: List<com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment.Option?>? = null
      // Loops until selectName gives an index other than 0 or 1; any key never read leaves its
      // variable null, so missing fields become null rather than an error.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _default = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Wrappers apply inside out: each element is an Option object that may be null, the
          // elements form a list, and the list itself may be null, matching List<Option?>?.
          1 -> _options = SortFieldsFragmentImpl_ResponseAdapter.Option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment(
        default = _default,
        options = _options
      )
    }

    /**
     * No beginObject or endObject is called here, so the caller must already be positioned inside
     * a JSON object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment) {
      writer.name("default")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.default)
      writer.name("options")
      // Same wrapper chain as fromJson, so a null list is written as null, and so is each null
      // element.
      SortFieldsFragmentImpl_ResponseAdapter.Option.obj().nullable().list().nullable()
          .toJson(writer, customScalarAdapters, value.options)
    }
  }

  /**
   * In the options path this adapter is reached through obj(), which enters and leaves each
   * element's object around these calls.
   */
  object Option : Adapter<com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment.Option> {
    private val RESPONSE_NAMES: List<String> = listOf("value", "label")

    /**
     * Example: {"label":"Price"} gives Option(value = null, label = "Price"), because value is
     * never matched.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment.Option {
      var _value: kotlin.String? = null
      var _label: kotlin.String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment.Option(
        value = _value,
        label = _label
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.SortFieldsFragment.Option) {
      writer.name("value")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.value)
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }
}
