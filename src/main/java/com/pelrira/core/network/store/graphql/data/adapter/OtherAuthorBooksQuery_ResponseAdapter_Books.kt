package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery

/**
 * Reads the "books" object; its "items" may be absent or null, and either case leaves items null.
 */
object `OtherAuthorBooksQuery_ResponseAdapter$Books` : Adapter<OtherAuthorBooksQuery.Books> {
    private val RESPONSE_NAMES = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Books {
      var _items: List<OtherAuthorBooksQuery.Item?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The adapter chain reads as nullable list of nullable items, so a null entry inside the
          // array is kept as null rather than dropped. The obj(true) on Item lets the fragment
          // read from the same object.
          0 -> _items = `OtherAuthorBooksQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // There is no missingField check here, so absent "items" gives null, not a failure.
      return OtherAuthorBooksQuery.Books(
        items = _items
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: OtherAuthorBooksQuery.Books
    ) {
        writer.name("items")
        `OtherAuthorBooksQuery_ResponseAdapter$Item`.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
    }
}
