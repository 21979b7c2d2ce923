/*
 * Converts the login mutation result to LoginMutation.Data and back. Data reads an optional
 * generateCustomerToken object, and GenerateCustomerToken reads the token fields and a required
 * list of passphrase entries. Passphrase reads __typename, rewinds, and lets
 * PassphraseFragmentImpl_ResponseAdapter read the rest of each entry. Each entry is wrapped in
 * obj(true) so its object is buffered and the rewind can replay it. The three steps in
 * Passphrase.fromJson must stay in that order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragmentImpl_ResponseAdapter

object LoginMutation_ResponseAdapter {
  /**
   * These are warning suppressions only; they have no effect on how the adapters read or write.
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
  object Data : Adapter<LoginMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("generateCustomerToken")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.Data {
      var generateCustomerToken: LoginMutation.GenerateCustomerToken? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null or an absent key gives generateCustomerToken = null without error. obj()
          // is unbuffered here because GenerateCustomerToken does not rewind.
          0 -> generateCustomerToken =
              LoginMutation_ResponseAdapter.GenerateCustomerToken.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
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
      // Writes JSON null under the key when there is no token object.
      LoginMutation_ResponseAdapter.GenerateCustomerToken.obj().nullable().toJson(writer, customScalarAdapters,
          value.generateCustomerToken)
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
  object GenerateCustomerToken : Adapter<LoginMutation.GenerateCustomerToken> {
    /**
     * The index order matters: 0 is token, 1 refresh_token, 2 expires_in and 3 passphrases, as the
     * when branches use them.
     */
    private val RESPONSE_NAMES: List<String> = listOf("token", "refresh_token", "expires_in", "passphrases")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.GenerateCustomerToken {
      var token: String? = null
      var refresh_token: String? = null
      var expires_in: Int? = null
      var passphrases: List<LoginMutation.Passphrase>? = null
      // Example: {"token": null, "refresh_token": "r", "expires_in": 60, "passphrases": []} parses
      // to token null, refresh_token "r", expires_in 60 and an empty passphrases list.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // token is the only nullable field. The other three use non-null adapters, so none of
          // them may be JSON null.
          0 -> token = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> refresh_token = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> expires_in = IntAdapter.fromJson(reader, customScalarAdapters)
          // Each array element is buffered by obj(true) and parsed by Passphrase. list() expects a
          // JSON array, and an empty array gives an empty list.
          3 -> passphrases =
              LoginMutation_ResponseAdapter.Passphrase.obj(true).list()
                  .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // refresh_token, expires_in and passphrases are required. missingField throws when
      // one of them never appeared, while a missing token is accepted as null.
      return LoginMutation.GenerateCustomerToken(
        token = token,
        refresh_token = refresh_token ?: missingField(reader, "refresh_token"),
        expires_in = expires_in ?: missingField(reader, "expires_in"),
        passphrases = passphrases ?: missingField(reader, "passphrases")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginMutation.GenerateCustomerToken,
    ) {
      // All four keys are written in RESPONSE_NAMES order, with token as JSON null when it is
      // null.
      writer.name("token")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.token)
      writer.name("refresh_token")
      StringAdapter.toJson(writer, customScalarAdapters, value.refresh_token)
      writer.name("expires_in")
      IntAdapter.toJson(writer, customScalarAdapters, value.expires_in)
      writer.name("passphrases")
      // Uses the same obj(true).list() chain as fromJson, so each passphrase is written as its own
      // object inside an array.
      LoginMutation_ResponseAdapter.Passphrase.obj(true).list().toJson(writer, customScalarAdapters, value.passphrases)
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
  object Passphrase : Adapter<LoginMutation.Passphrase> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.Passphrase {
      var __typename: String? = null
      // Only __typename is taken in this pass; the fragment's keys are passed over here and read
      // after the rewind.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Moves the reader back to the start of the buffered entry, so the fragment adapter sees
      // every key again, including the ones this loop passed over.
      reader.rewind()
      val passphraseFragment =
          PassphraseFragmentImpl_ResponseAdapter.PassphraseFragment.fromJson(reader, customScalarAdapters)
      // __typename is required: missingField throws if the entry had none, even though the
      // fragment has already been parsed.
      return LoginMutation.Passphrase(
        __typename = __typename ?: missingField(reader, "__typename"),
        passphraseFragment = passphraseFragment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LoginMutation.Passphrase,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment fields go into the same object right after __typename, mirroring the single
      // object read in fromJson.
      PassphraseFragmentImpl_ResponseAdapter.PassphraseFragment.toJson(writer, customScalarAdapters, value.passphraseFragment)
    }
  }
}
