package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.CategoriesQuery
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragment
import com.pelrira.core.network.store.graphql.data.fragment.CategoryFragmentImpl_ResponseAdapter_CategoryFragment

/**
 * An item carries its __typename plus the category fragment, both read from the same JSON object.
 */
object CategoriesQuery_ResponseAdapter_Item : Adapter<CategoriesQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
  )

  /**
   * __typename is required: if it never appears, missingField raises an error instead of returning
   * an item.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoriesQuery.Item {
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
    val fragment: CategoryFragment = CategoryFragmentImpl_ResponseAdapter_CategoryFragment.fromJson(reader, customScalarAdapters)
    return CategoriesQuery.Item(
      __typename = __typename ?: missingField(reader, "__typename"),
      categoryFragment = fragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoriesQuery.Item
  ) {
    // __typename goes first, then the fragment writes its own fields into the same object.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    CategoryFragmentImpl_ResponseAdapter_CategoryFragment.toJson(writer, customScalarAdapters, value.categoryFragment)
  }
}
