/*
 * Describes a GraphQL query with no variables that fetches the current customer's email, first
 * name and last name. Because there are no inputs, serializeVariables writes nothing and every
 * instance stands for the same operation. adapter() parses the reply into Data, and every field
 * along the way is nullable.
 */
package com.pelrira.core.network.store.graphql.data

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.adapter.LoginCustomerQuery_ResponseAdapter

class LoginCustomerQuery : Query<LoginCustomerQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
  }

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.pelrira.core.network.store.graphql.data.type.Query.type
  ).build()

  override fun adapter(): Adapter<Data> = LoginCustomerQuery_ResponseAdapter.Data.obj()

  /**
   * Any two instances are equal because the class holds no state, and null gives false. hashCode
   * uses the class's own hash, so equal instances share one value.
   */
  override fun equals(other: Any?): Boolean = other?.let { it::class == LoginCustomerQuery::class } ?: false

  override fun hashCode(): Int = LoginCustomerQuery::class.hashCode()

  /**
   * customer and each of its three strings are nullable, so Data(null) is a valid parse result
   * that callers must handle.
   */
  data class Data(
    val customer: Customer?
  ) : Query.Data

  data class Customer(
    val email: String?,
    val firstname: String?,
    val lastname: String?
  )

  companion object {
    const val OPERATION_ID: String =
        "7bce764304335715f54c99f637756a7eaa8d7b7fd6234749e08fa40e91d60250"

    val OPERATION_DOCUMENT: String
      get() = "query loginCustomer { customer { email firstname lastname } }"

    const val OPERATION_NAME: String = "loginCustomer"
  }
}
