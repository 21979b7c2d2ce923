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
 * Top-level data of the login customer query, holding the single nullable customer field.
 */
internal object `LoginCustomerQuery_ResponseAdapter$Data` : Adapter<LoginCustomerQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("customer")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginCustomerQuery.Data {
    var customer: LoginCustomerQuery.Customer? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Wrapping in _obj reads the nested object, and _nullable lets a JSON null map to a null
        // customer.
        0 -> customer =
            Adapters._nullable(Adapters._obj(`LoginCustomerQuery_ResponseAdapter$Customer`)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the customer key never appears, customer is still null and no error is raised.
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
    Adapters._nullable(Adapters._obj(`LoginCustomerQuery_ResponseAdapter$Customer`)).toJson(writer, customScalarAdapters, value.customer)
  }
}
