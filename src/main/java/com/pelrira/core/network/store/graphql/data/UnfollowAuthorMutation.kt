/*
 * Models the mutation that unfollows one author by uid and returns the resulting follow status. As
 * a data class, two instances are equal only when their authorUid matches. Apollo writes authorUid
 * through the variables adapter, sends the document, and the response adapter builds Data from the
 * reply.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.UnfollowAuthorMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.UnfollowAuthorMutation_VariablesAdapter
import com.pelrira.core.network.store.graphql.data.type.FollowAuthorStatusesEnum

/**
 * Unfollow the author
 */
data class UnfollowAuthorMutation(
  val authorUid: String
) : Mutation<UnfollowAuthorMutation.Data> {
  override fun id(): String = "dab89b139241b7715134dd5b86eb06078c39ea2d1f1094a434e9964cf356356f"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "unfollowAuthor"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Passes this instance so the adapter can write authorUid under the variable name that the
    // document declares.
    UnfollowAuthorMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> =
      UnfollowAuthorMutation_ResponseAdapter.Data.obj()

  companion object {
    // The backslash stops Kotlin from treating $authorUid as a string template, so the server
    // receives the GraphQL variable itself, declared ID! and therefore required.
    val OPERATION_DOCUMENT: String
      get() = "mutation unfollowAuthor(\$authorUid: ID!) { unFollowAuthor(author_uid: \$authorUid) { status } }"
  }

  data class Data(
    val unFollowAuthor: UnFollowAuthor?
  ) : Mutation.Data

  /**
   * status is a non-null schema enum, but the whole unFollowAuthor object in Data may still be
   * null.
   */
  data class UnFollowAuthor(
    val status: FollowAuthorStatusesEnum
  )
}
