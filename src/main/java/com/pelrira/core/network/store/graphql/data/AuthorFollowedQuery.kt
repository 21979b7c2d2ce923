/*
 * Describes the GraphQL query that asks for the follow subscription status of each author in a
 * list of uids, for use with Apollo Kotlin. The variables adapter writes the uid list, and the
 * response adapter reads the reply into Data, then IsAuthorSubscribed, then one AuthorStatus per
 * returned entry, each with an optional Author. The nested classes compare and hash by all their
 * properties, and only Builder has mutable state.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.AuthorFollowedQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.AuthorFollowedQuery_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum

/**
 * authorUids is required, matching the non-null [ID!]! variable. equals compares the list element
 * by element in order, so the same uids in another order make a different query.
 */
class AuthorFollowedQuery(val authorUids: List<String>) : Query<AuthorFollowedQuery.Data> {
  override fun id(): String = "587c89d8ebee3950b2d72effb458bda74f2ce57d151be655641376235074a78d"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "authorFollowed"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Delegates writing authorUids to the variables adapter and passes withDefaultValues through.
    AuthorFollowedQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * Describes the response root as a field named data of the schema's Query type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  /**
   * Adapter that turns the response's data object into Data, built from the response adapter's
   * Data with obj().
   */
  override fun adapter(): Adapter<Data> = AuthorFollowedQuery_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AuthorFollowedQuery) return false
    if (this.authorUids != other.authorUids) return false
    return true
  }

  override fun hashCode(): Int = authorUids.hashCode()

  override fun toString(): String = "AuthorFollowedQuery(authorUids=$authorUids)"

  /**
   * isAuthorSubscribed is nullable, so Data can hold a response in which that field is null.
   */
  class Data(
    val isAuthorSubscribed: IsAuthorSubscribed?
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (this.isAuthorSubscribed != other.isAuthorSubscribed) return false
      return true
    }

    override fun hashCode(): Int = isAuthorSubscribed.hashCode()

    override fun toString(): String = "Data(isAuthorSubscribed=$isAuthorSubscribed)"
  }

  /**
   * authorStatuses is a non-null list, and nothing here checks its size against the requested
   * authorUids.
   */
  class IsAuthorSubscribed(
    val authorStatuses: List<AuthorStatus>
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is IsAuthorSubscribed) return false
      if (this.authorStatuses != other.authorStatuses) return false
      return true
    }

    override fun hashCode(): Int = authorStatuses.hashCode()

    override fun toString(): String = "IsAuthorSubscribed(authorStatuses=$authorStatuses)"
  }

  /**
   * author may be null while subscription_status is always set, so a status can arrive without the
   * author it belongs to.
   */
  class AuthorStatus(
    val author: Author?,
    val subscription_status: FollowAuthorStatusesEnum
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AuthorStatus) return false
      if (this.author != other.author) return false
      if (this.subscription_status != other.subscription_status) return false
      return true
    }

    /**
     * A null author hashes to 0, so the result is then just the status hash. Otherwise the result
     * is 31 * author hash + status hash.
     */
    override fun hashCode(): Int {
      var result = author.hashCode()
      result = 31 * result + subscription_status.hashCode()
      return result
    }

    override fun toString(): String = "AuthorStatus(author=$author, subscription_status=$subscription_status)"
  }

  class Author(
    val uid: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Author) return false
      if (this.uid != other.uid) return false
      return true
    }

    override fun hashCode(): Int = uid.hashCode()

    override fun toString(): String = "Author(uid=$uid)"
  }

  class Builder {
    /**
     * Stays null until authorUids() is called. An empty list counts as set and passes the check in
     * build().
     */
    private var authorUids: List<String>? = null

    fun authorUids(authorUids: List<String>) = apply {
      this.authorUids = authorUids
    }

    /**
     * checkNotNull throws IllegalStateException with "missing value for authorUids" when
     * authorUids() was never called.
     */
    fun build(): AuthorFollowedQuery = AuthorFollowedQuery(
      authorUids = checkNotNull(authorUids) { "missing value for authorUids" }
    )
  }

  companion object {
    /**
     * Takes authorUids as a required list of non-null IDs and selects only the author uid and
     * subscription_status for each status, so Author carries just uid.
     */
    val OPERATION_DOCUMENT: String =
        "query authorFollowed(${'$'}authorUids: [ID!]!) { isAuthorSubscribed(authorUids: ${'$'}authorUids) { authorStatuses { author { uid } subscription_status } } }"
  }
}
