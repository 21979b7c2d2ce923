/*
 * Sends a GraphQL mutation that follows the author named by authorUid and reads back one status
 * enum value. The runtime writes the variables through serializeVariables, sends the operation,
 * and parses the reply with adapter() into Data, whose nullable followAuthor holds a FollowAuthor
 * with the status. Equality and hashing compare field values only, so two mutations with the same
 * authorUid are equal.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.FollowAuthorMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.FollowAuthorMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum

class FollowAuthorMutation(
  val authorUid: String
) : Mutation<FollowAuthorMutation.Data> {
  override fun id(): String = "b9a7a1a46b1ba853594b188a8720defdf57c43a5ee6e1a83ca410847d18b856e"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "followAuthor"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Variable writing goes to the generated variables adapter, which reads authorUid from this
    // instance; the JSON key it writes has to be authorUid to match the $authorUid variable
    // declared in the document.
    FollowAuthorMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  /**
   * obj() wraps the Data adapter so the response is read as a JSON object before Data is built.
   */
  override fun adapter(): Adapter<Data> = FollowAuthorMutation_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FollowAuthorMutation) return false
    if (authorUid != other.authorUid) return false

    return true
  }

  override fun hashCode(): Int = authorUid.hashCode()

  override fun toString(): String = "FollowAuthorMutation(authorUid=$authorUid)"

  class Data(
    val followAuthor: FollowAuthor?
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (followAuthor != other.followAuthor) return false

      return true
    }

    /**
     * A null followAuthor hashes to 0, which keeps hashCode consistent with equals treating two
     * null fields as equal.
     */
    override fun hashCode(): Int = followAuthor?.hashCode() ?: 0

    override fun toString(): String = "Data(followAuthor=$followAuthor)"
  }

  class FollowAuthor(
    val status: FollowAuthorStatusesEnum
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is FollowAuthor) return false
      if (status != other.status) return false

      return true
    }

    override fun hashCode(): Int = status.hashCode()

    override fun toString(): String = "FollowAuthor(status=$status)"
  }

  companion object {
    val OPERATION_DOCUMENT: String
      get() = "mutation followAuthor(\$authorUid: ID!) { followAuthor(author_uid: \$authorUid) { status } }"
  }
}
