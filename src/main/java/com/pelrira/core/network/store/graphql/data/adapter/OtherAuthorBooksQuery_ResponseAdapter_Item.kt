package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery
import com.pelrira.core.network.store.graphql.data.fragment.`ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`

/**
 * Reads one list item. Its "__typename" is required, and the product fields come from
 * ProductShortFragment on the same JSON object.
 */
object `OtherAuthorBooksQuery_ResponseAdapter$Item` : Adapter<OtherAuthorBooksQuery.Item> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Item {
      var _typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Only "__typename" is matched in this pass; every other key is left for the fragment
          // adapter.
          0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment reads its fields from the same object, so start it over
      reader.rewind()
      // This only works after rewind. Without it the fragment would start past the fields already
      // consumed.
      val productShortFragment = `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.fromJson(reader, customScalarAdapters)

      // missingField runs after the fragment has parsed, so a missing __typename still fails the
      // whole item.
      return OtherAuthorBooksQuery.Item(
        __typename = _typename ?: missingField(reader, "__typename"),
        productShortFragment = productShortFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: OtherAuthorBooksQuery.Item
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // The fragment writes its fields into the same object after "__typename", with no nested
        // name.
        `ProductShortFragmentImpl_ResponseAdapter$ProductShortFragment`.toJson(writer, customScalarAdapters, value.productShortFragment)
    }
}
