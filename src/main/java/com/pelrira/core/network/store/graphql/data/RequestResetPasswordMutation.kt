/*
 * Defines the GraphQL mutation that asks the server to send a password reset email to the given
 * address. Apollo writes the single email variable through the variables adapter. It reads the
 * reply, a nullable Boolean, into Data through the response adapter.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.RequestResetPasswordMutation_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.RequestResetPasswordMutation_VariablesAdapter

@Suppress("NAME_SHADOWING")
class RequestResetPasswordMutation(
  val email: String
) : Mutation<RequestResetPasswordMutation.Data> {
  /**
   * Fixed string that Apollo uses as the operation identifier; keep it in step with the document
   * below.
   */
  override fun id(): String = "4bf1eb4a7d49c2f3c0bd4f017ce9946828b173d844250e338211e9451fa82d94"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "requestResetPassword"

  /**
   * Writes email as the $email variable, declared String! in the document.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    RequestResetPasswordMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Mutation.type
  ).build()

  override fun adapter(): Adapter<Data> =
      RequestResetPasswordMutation_ResponseAdapter.Data.obj()

  /**
   * Two operations are equal only when their email strings match exactly, including case.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RequestResetPasswordMutation) return false
    if (email != other.email) return false
    return true
  }

  override fun hashCode(): Int = email.hashCode()

  override fun toString(): String = "RequestResetPasswordMutation(email=$email)"

  /**
   * requestPasswordResetEmail is nullable, so a null result stays distinct from false.
   */
  class Data(
    val requestPasswordResetEmail: Boolean?
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (requestPasswordResetEmail != other.requestPasswordResetEmail) return false
      return true
    }

    /**
     * A null result hashes to 0, the same as no value.
     */
    override fun hashCode(): Int = requestPasswordResetEmail?.hashCode() ?: 0

    override fun toString(): String = "Data(requestPasswordResetEmail=$requestPasswordResetEmail)"
  }

  /**
   * The document uses no fragments, so it is one mutation; ${'$'} yields the literal $ of $email.
   */
  companion object {
    /**
     * The GraphQL document of this operation.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation requestResetPassword(${'$'}email: String!) { requestPasswordResetEmail(email: ${'$'}email) }"
  }
}
