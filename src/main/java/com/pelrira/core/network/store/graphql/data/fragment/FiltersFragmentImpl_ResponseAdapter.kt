/*
 * Converts FiltersFragment and its nested Option between JSON and Kotlin objects through Apollo's
 * Adapter interface. The fragment adapter handles the top-level fields and passes each options
 * element to the Option adapter through a chain of obj, list and nullable wrappers. Neither
 * adapter opens or closes a JSON object itself, so the caller must already be inside the object;
 * for Option, the obj() wrapper does that. Keys may arrive in any order, and a required key that
 * never appears fails the read.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object FiltersFragmentImpl_ResponseAdapter {
  // Fully qualified: inside this object the simple name refers to the adapter itself.
  object FiltersFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment> {
    /**
     * selectName returns a position in this list and the when branches switch on it, so the order
     * here and the branch numbers must change together.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "label",
      "count",
      "attribute_code",
      "options",
      "position"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment {
      var label: String? = null
      var count: Int? = null
      var attribute_code: String? = null
      var options: List<com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment.Option?>? = null
      var position: Int? = null
      // Runs until selectName gives an index outside 0–4. A key seen twice keeps the later value,
      // and an absent key leaves its variable null.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> attribute_code = StringAdapter.fromJson(reader, customScalarAdapters)
          // Example: "options": [{"value": "red"}, null] becomes a list holding Option(count =
          // null, label = null, value = "red") and null, while "options": null gives a null list.
          3 -> options = Option.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          4 -> position = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // attribute_code is the only non-null property, so it alone goes through missingField, which
      // fails the read rather than building a fragment without it.
      return com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment(
        label = label,
        count = count,
        attribute_code = attribute_code ?: missingField(reader, "attribute_code"),
        options = options,
        position = position
      )
    }

    /**
     * Writes all five keys in RESPONSE_NAMES order and writes null for unset nullable fields
     * instead of leaving them out; no braces are written around them.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment
    ) {
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.count)
      writer.name("attribute_code")
      StringAdapter.toJson(writer, customScalarAdapters, value.attribute_code)
      writer.name("options")
      Option.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.options)
      writer.name("position")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.position)
    }
  }

  /**
   * Reads one entry of the options list; called per element by the wrapped adapter in
   * com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment.
   */
  object Option : Adapter<com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment.Option> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "count",
      "label",
      "value"
    )

    /**
     * Uses the same name-matching loop as the fragment adapter, but only value is required, so an
     * option with just count and label fails through missingField.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment.Option {
      var count: Int? = null
      var label: String? = null
      var value: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> count = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment.Option(
        count = count,
        label = label,
        value = value ?: missingField(reader, "value")
      )
    }

    /**
     * Writes count, label and value in that order; the obj() wrapper in the parent chain supplies
     * the surrounding braces.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.FiltersFragment.Option
    ) {
      writer.name("count")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.count)
      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }
}
