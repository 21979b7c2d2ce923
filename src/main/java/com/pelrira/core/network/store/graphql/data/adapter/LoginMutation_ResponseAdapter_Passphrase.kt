package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.Assertions
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.fragment.`PassphraseFragmentImpl_ResponseAdapter$PassphraseFragment`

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
 * Adapter for a passphrase element whose fields are read through PassphraseFragment.
 */
internal object `LoginMutation_ResponseAdapter$Passphrase` : Adapter<LoginMutation.Passphrase> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginMutation.Passphrase {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // rewind returns the reader to the start of this object, so the fragment adapter can read the
    // same fields again. Without it, the fragment would start after __typename.
    reader.rewind()
    val passphraseFragment =
        `PassphraseFragmentImpl_ResponseAdapter$PassphraseFragment`.fromJson(reader, customScalarAdapters)
    return LoginMutation.Passphrase(
      __typename = __typename ?: Assertions.missingField(reader, "__typename"),
      passphraseFragment = passphraseFragment
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LoginMutation.Passphrase,
  ) {
    writer.name("__typename")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment writes its own fields into the same JSON object, directly after __typename.
    `PassphraseFragmentImpl_ResponseAdapter$PassphraseFragment`.toJson(writer, customScalarAdapters, value.passphraseFragment)
  }
}
