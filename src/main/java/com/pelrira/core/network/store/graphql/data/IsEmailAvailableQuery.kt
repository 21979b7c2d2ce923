/*
 * Describes a GraphQL query that asks whether an email address is available, sending the email as
 * its only required variable. Apollo takes the operation text, name and id from the companion.
 * serializeVariables hands the writing of the email to the variables adapter, and adapter() turns
 * the reply into Data. Two queries are equal exactly when their emails are equal.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.IsEmailAvailableQuery_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.adapter.IsEmailAvailableQuery_VariablesAdapter

class IsEmailAvailableQuery(
  val email: String
) : Query<IsEmailAvailableQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    IsEmailAvailableQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = IsEmailAvailableQuery_ResponseAdapter.Data.obj()

  override fun equals(other: Any?): Boolean {
    if(this === other) return true
    if(other !is IsEmailAvailableQuery) return false
    if(email != other.email) return false

    return true
  }

  override fun hashCode(): Int = email.hashCode()

  override fun toString(): String = "IsEmailAvailableQuery(email=$email)"

  data class Data(
    val isEmailAvailable: IsEmailAvailable?
  ) : Query.Data

  /**
   * The wrapper object and its is_email_available flag are both nullable. A null at either level
   * gives no answer, which is a different result from false.
   */
  data class IsEmailAvailable(
    val is_email_available: Boolean?
  )

  companion object {
    const val OPERATION_ID: String =
        "91a1b78f619052980596b98614b30168c8e6b562de43abf60077882dba72d55a"

    /**
     * The getter rebuilds this string on each access instead of storing it as a constant. The
     * escaped $email keeps Kotlin from treating the placeholder as a template.
     */
    val OPERATION_DOCUMENT: String
      get() = "query isEmailAvailable(\$email: String!) { isEmailAvailable(email: \$email) { is_email_available } }"

    const val OPERATION_NAME: String = "isEmailAvailable"
  }
}
