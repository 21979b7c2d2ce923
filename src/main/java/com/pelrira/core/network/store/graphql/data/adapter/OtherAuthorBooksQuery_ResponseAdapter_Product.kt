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
 * Reads the "product" object. "authors" is a nullable list whose entries may also be null.
 */
object `OtherAuthorBooksQuery_ResponseAdapter$Product` : Adapter<OtherAuthorBooksQuery.Product> {
    private val RESPONSE_NAMES = listOf("authors")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Product {
      var _authors: List<OtherAuthorBooksQuery.Author?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A null author entry stays in the list as null, so list positions match the response
          // array.
          0 -> _authors = `OtherAuthorBooksQuery_ResponseAdapter$Author`.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Absent "authors" yields null, not an empty list, so callers must handle both null and
      // empty.
      return OtherAuthorBooksQuery.Product(
        authors = _authors
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: OtherAuthorBooksQuery.Product
    ) {
        writer.name("authors")
        `OtherAuthorBooksQuery_ResponseAdapter$Author`.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.authors)
    }
}
