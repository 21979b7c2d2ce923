package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.LoginCustomerQuery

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
/**
 * Reads and writes the customer object of the login customer query. All three fields are nullable,
 * so a response missing any of them still parses.
 */
internal object `LoginCustomerQuery_ResponseAdapter$Customer` : Adapter<LoginCustomerQuery.Customer> {
  private val RESPONSE_NAMES: List<String> = listOf("email", "firstname", "lastname")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginCustomerQuery.Customer {
    var email: String? = null
    var firstname: String? = null
    var lastname: String? = null
    while (true) {
      // selectName returns the index into RESPONSE_NAMES, so the branch numbers must follow that
      // list's order. Any other key, or the end of the object, takes the else branch and stops the
      // loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> email = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> firstname = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> lastname = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A field absent from the JSON stays null here rather than failing.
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
    writer.name("email")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
    writer.name("firstname")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
    writer.name("lastname")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
  }
}
