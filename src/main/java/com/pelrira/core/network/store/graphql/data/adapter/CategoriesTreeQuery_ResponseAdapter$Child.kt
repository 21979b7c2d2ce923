package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.CategoriesTreeQuery
import com.pelrira.core.network.store.graphql.data.fragment.`CategoryFragmentImpl_ResponseAdapter$CategoryFragment`

/**
 * Child holds __typename plus the category fragment, both read from one JSON object.
 */
object `CategoriesTreeQuery_ResponseAdapter$Child` : Adapter<CategoriesTreeQuery.Child> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoriesTreeQuery.Child {
    var __typename: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The field loop stops at the first name not in RESPONSE_NAMES, so rewinding is required
    // before the fragment adapter can read the same object again from its start.
    reader.rewind()
    val categoryFragment =
        `CategoryFragmentImpl_ResponseAdapter$CategoryFragment`.fromJson(reader, customScalarAdapters)
    // This check runs only after the fragment is read, so a missing __typename is reported even if
    // the fragment parsed cleanly.
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return CategoriesTreeQuery.Child(
      __typename = __typename,
      categoryFragment = categoryFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CategoriesTreeQuery.Child,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment writes its own fields into the same object, after __typename and with no name
    // of its own.
    `CategoryFragmentImpl_ResponseAdapter$CategoryFragment`.toJson(writer, customScalarAdapters,
        value.categoryFragment)
  }
}
