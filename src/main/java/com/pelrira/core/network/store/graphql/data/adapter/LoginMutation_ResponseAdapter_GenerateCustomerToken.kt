package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.Assertions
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
internal object `LoginMutation_ResponseAdapter$GenerateCustomerToken` : Adapter<LoginMutation.GenerateCustomerToken> {
  /**
   * The order of this list fixes the indices 0 to 3 used in the when branches of fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("token", "refresh_token", "expires_in", "passphrases")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.GenerateCustomerToken {
    var token: String? = null
    var refresh_token: String? = null
    var expires_in: Int? = null
    var passphrases: List<LoginMutation.Passphrase?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> token = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // refresh_token uses the non-null StringAdapter, unlike token, which may be null.
        1 -> refresh_token = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> expires_in = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
        // The list itself must be present, but each element may be null. The true argument to _obj
        // marks the element as merged, so the element adapter sees the object fields without a
        // separate wrapper.
        3 -> passphrases =
            Adapters._list(Adapters._nullable(Adapters._obj(`LoginMutation_ResponseAdapter$Passphrase`, true)))
                .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // refresh_token, expires_in and passphrases are required. Assertions.missingField throws when
    // one of them never appeared, while a missing token is accepted as null.
    return LoginMutation.GenerateCustomerToken(
      token = token,
      refresh_token = refresh_token ?: Assertions.missingField(reader, "refresh_token"),
      expires_in = expires_in ?: Assertions.missingField(reader, "expires_in"),
      passphrases = passphrases ?: Assertions.missingField(reader, "passphrases")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginMutation.GenerateCustomerToken,
  ) {
    writer.name("token")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.token)
    writer.name("refresh_token")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.refresh_token)
    writer.name("expires_in")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.expires_in)
    writer.name("passphrases")
    Adapters._list(Adapters._nullable(Adapters._obj(`LoginMutation_ResponseAdapter$Passphrase`,
        true))).toJson(writer, customScalarAdapters, value.passphrases)
  }
}
