/*
 * Converts the JSON response of AuthorFollowedQuery into its Kotlin data classes and back, using
 * one Apollo Adapter per nested selection. Parsing goes down from Data through IsAuthorSubscribed
 * and its list of AuthorStatus entries to Author. Each nested level is reached through obj()
 * wrappers, so a nested adapter reads only its own object's fields. Each fromJson gathers fields
 * into local nullable variables while selectName matches keys, then builds the result once the
 * loop ends. Each toJson writes the same keys in a fixed order, and the order of RESPONSE_NAMES
 * sets the index that each when branch matches.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.AuthorFollowedQuery
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.FollowAuthorStatusesEnum_ResponseAdapter

object AuthorFollowedQuery_ResponseAdapter {
  object Data : Adapter<AuthorFollowedQuery.Data> {
    /**
     * A name's position in this list is the number its when branch matches in fromJson, so adding
     * a field means appending its name and a branch with the next index.
     */
    private val RESPONSE_NAMES: List<String> = listOf("isAuthorSubscribed")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AuthorFollowedQuery.Data {
      var isAuthorSubscribed: AuthorFollowedQuery.IsAuthorSubscribed? = null

      while (true) {
        // selectName returns the position in RESPONSE_NAMES of the next key it reads, and any
        // other result breaks the loop, so keys may arrive in any order.
        when (reader.selectName(RESPONSE_NAMES)) {
          // No missingField check follows this field, so a response without isAuthorSubscribed
          // yields Data with a null value instead of failing.
          0 -> isAuthorSubscribed =
              AuthorFollowedQuery_ResponseAdapter.IsAuthorSubscribed.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AuthorFollowedQuery.Data(
        isAuthorSubscribed = isAuthorSubscribed
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AuthorFollowedQuery.Data,
    ) {
      // Only the name and value pair is written here; opening and closing the enclosing object is
      // left to the caller, as obj() does for the nested adapters.
      writer.name("isAuthorSubscribed")
      AuthorFollowedQuery_ResponseAdapter.IsAuthorSubscribed.obj().nullable().toJson(writer, customScalarAdapters, value.isAuthorSubscribed)
    }
  }

  object Author : Adapter<AuthorFollowedQuery.Author> {
    private val RESPONSE_NAMES: List<String> = listOf("uid")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AuthorFollowedQuery.Author {
      var uid: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, so a response lacking uid stops parsing here instead of building an
      // Author.
      if (uid == null) {
        missingField(reader, "uid")
      }
      return AuthorFollowedQuery.Author(
        uid = uid
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AuthorFollowedQuery.Author,
    ) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)
    }
  }

  object AuthorStatus : Adapter<AuthorFollowedQuery.AuthorStatus> {
    private val RESPONSE_NAMES: List<String> = listOf("author",
        "subscription_status")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AuthorFollowedQuery.AuthorStatus {
      var author: AuthorFollowedQuery.Author? = null
      var subscription_status: FollowAuthorStatusesEnum? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // author may be absent or JSON null; it then stays null, and unlike subscription_status
          // no check rejects it.
          0 -> author = AuthorFollowedQuery_ResponseAdapter.Author.obj().nullable().fromJson(reader, customScalarAdapters)
          1 -> subscription_status =
              FollowAuthorStatusesEnum_ResponseAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (subscription_status == null) {
        missingField(reader, "subscription_status")
      }
      return AuthorFollowedQuery.AuthorStatus(
        author = author,
        subscription_status = subscription_status
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AuthorFollowedQuery.AuthorStatus,
    ) {
      writer.name("author")
      // For example, an AuthorStatus whose author is null writes "author": null and then
      // subscription_status, because nullable() emits a JSON null.
      AuthorFollowedQuery_ResponseAdapter.Author.obj().nullable().toJson(writer, customScalarAdapters, value.author)
      writer.name("subscription_status")
      FollowAuthorStatusesEnum_ResponseAdapter.toJson(writer, customScalarAdapters,
          value.subscription_status)
    }
  }

  object IsAuthorSubscribed : Adapter<AuthorFollowedQuery.IsAuthorSubscribed> {
    private val RESPONSE_NAMES: List<String> = listOf("authorStatuses")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AuthorFollowedQuery.IsAuthorSubscribed {
      var authorStatuses: List<AuthorFollowedQuery.AuthorStatus>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads a JSON array and decodes each element through AuthorStatus.obj(), so an
          // empty array gives an empty list, while a missing key reaches missingField below.
          0 -> authorStatuses =
              AuthorFollowedQuery_ResponseAdapter.AuthorStatus.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (authorStatuses == null) {
        missingField(reader, "authorStatuses")
      }
      return AuthorFollowedQuery.IsAuthorSubscribed(
        authorStatuses = authorStatuses
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AuthorFollowedQuery.IsAuthorSubscribed,
    ) {
      writer.name("authorStatuses")
      // Writes authorStatuses as a JSON array in list order, one object per AuthorStatus.
      AuthorFollowedQuery_ResponseAdapter.AuthorStatus.obj().list().toJson(writer, customScalarAdapters, value.authorStatuses)
    }
  }
}
