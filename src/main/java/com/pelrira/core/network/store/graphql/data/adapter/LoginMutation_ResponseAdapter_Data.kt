package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.LoginMutation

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
 * Top-level data of the login mutation, holding the nullable generateCustomerToken result.
 */
internal object `LoginMutation_ResponseAdapter$Data` : Adapter<LoginMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("generateCustomerToken")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.Data {
    var generateCustomerToken: LoginMutation.GenerateCustomerToken? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // _nullable lets the server return null for the token object, for instance when the login
        // fails, without throwing.
        0 -> generateCustomerToken =
            Adapters._nullable(Adapters._obj(`LoginMutation_ResponseAdapter$GenerateCustomerToken`)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing generateCustomerToken key also yields null here instead of an error.
    return LoginMutation.Data(
      generateCustomerToken = generateCustomerToken
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginMutation.Data,
  ) {
    writer.name("generateCustomerToken")
    Adapters._nullable(Adapters._obj(`LoginMutation_ResponseAdapter$GenerateCustomerToken`)).toJson(writer, customScalarAdapters,
        value.generateCustomerToken)
  }
}
