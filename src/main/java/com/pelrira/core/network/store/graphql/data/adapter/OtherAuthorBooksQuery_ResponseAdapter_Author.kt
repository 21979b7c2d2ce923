package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.OtherAuthorBooksQuery

/**
 * Reads the "author" object of the query; the only field it reads is "books", and that field is
 * required here.
 */
object `OtherAuthorBooksQuery_ResponseAdapter$Author` : Adapter<OtherAuthorBooksQuery.Author> {
    private val RESPONSE_NAMES = listOf("books")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OtherAuthorBooksQuery.Author {
      var _books: OtherAuthorBooksQuery.Books? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The selectName loop breaks on the first name not in RESPONSE_NAMES, so only "books" is
          // read.
          0 -> _books = `OtherAuthorBooksQuery_ResponseAdapter$Books`.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing "books" key fails the parse through missingField rather than yielding an Author
      // with no books.
      return OtherAuthorBooksQuery.Author(
        books = _books ?: missingField(reader, "books")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: OtherAuthorBooksQuery.Author
    ) {
        writer.name("books")
        `OtherAuthorBooksQuery_ResponseAdapter$Books`.obj().toJson(writer, customScalarAdapters, value.books)
    }
}
