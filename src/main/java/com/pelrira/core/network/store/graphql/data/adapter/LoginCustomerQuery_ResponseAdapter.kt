/*
 * Converts the customer query result used at login to LoginCustomerQuery.Data and back. Data reads
 * an optional customer object through obj().nullable(), and Customer reads its email, firstname
 * and lastname. Every field on both levels is nullable, so there is no missingField check and a
 * sparse response still parses.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.LoginCustomerQuery

object LoginCustomerQuery_ResponseAdapter {
  /**
   * The suppressions only silence lint and compiler warnings about naming and redundancy patterns
   * in these adapters; they do not change behaviour.
   */
  @Suppress(
      "NAME_SHADOWING",
      "UNUSED_ANONYMOUS_PARAMETER",
      "LocalVariableName",
      "RemoveExplicitTypeArguments",
      "NestedLambdaShadowedImplicitParameter",
      "PropertyName",
      "RedundantVisibilityModifier",
      "RedundantUnitReturnType",
      "RemoveRedundantQualifierName",
      "UNUSED_PARAMETER",
      "ClassName",
      "UnnecessaryVariable",
      "UNCHECKED_CAST",
      "IncorrectCompileOnlyAnnotation"
  )
  object Data : Adapter<LoginCustomerQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("customer")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginCustomerQuery.Data {
      var customer: LoginCustomerQuery.Customer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null or an absent customer key yields customer = null. obj() is unbuffered here
          // because Customer never rewinds.
          0 -> customer =
              LoginCustomerQuery_ResponseAdapter.Customer.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginCustomerQuery.Data(
        customer = customer
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginCustomerQuery.Data,
    ) {
      writer.name("customer")
      // Writes "customer": null when there is no customer, and the nested object otherwise.
      LoginCustomerQuery_ResponseAdapter.Customer.obj().nullable().toJson(writer, customScalarAdapters, value.customer)
    }
  }

  @Suppress(
      "NAME_SHADOWING",
      "UNUSED_ANONYMOUS_PARAMETER",
      "LocalVariableName",
      "RemoveExplicitTypeArguments",
      "NestedLambdaShadowedImplicitParameter",
      "PropertyName",
      "RedundantVisibilityModifier",
      "RedundantUnitReturnType",
      "RemoveRedundantQualifierName",
      "UNUSED_PARAMETER",
      "ClassName",
      "UnnecessaryVariable",
      "UNCHECKED_CAST",
      "IncorrectCompileOnlyAnnotation"
  )
  object Customer : Adapter<LoginCustomerQuery.Customer> {
    /**
     * selectName returns 0 for email, 1 for firstname and 2 for lastname, matching the when
     * branches.
     */
    private val RESPONSE_NAMES: List<String> = listOf("email", "firstname", "lastname")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginCustomerQuery.Customer {
      var email: String? = null
      var firstname: String? = null
      var lastname: String? = null
      // Example: {"firstname": "A"} gives firstname "A" and null for email and lastname. A key
      // repeated later in the object overwrites the earlier value.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return LoginCustomerQuery.Customer(
        email = email,
        firstname = firstname,
        lastname = lastname
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginCustomerQuery.Customer,
    ) {
      // All three keys are always written in RESPONSE_NAMES order, each as JSON null when its
      // value is null.
      writer.name("email")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
      writer.name("firstname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
      writer.name("lastname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
    }
  }
}
