package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.fragment.`PassphraseFragmentImpl_ResponseAdapter$PassphraseFragment`

/**
 * Passphrase object made of a __typename plus the fields of a passphrase fragment, read from the
 * same JSON object.
 */
object `RegisterMutation_ResponseAdapter$Passphrase` : Adapter<RegisterMutation.Passphrase> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Passphrase {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind is needed because the loop above has already consumed the object. Without it, the
    // fragment adapter would find nothing left to read.
    reader.rewind()
    // The fragment is parsed before the __typename check, so any fragment parse error surfaces
    // first.
    val passphraseFragment = `PassphraseFragmentImpl_ResponseAdapter$PassphraseFragment`.fromJson(reader, customScalarAdapters)
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return RegisterMutation.Passphrase(
      __typename = __typename,
	      passphraseFragment = passphraseFragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Passphrase) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment fields are written into the same object directly after __typename, with no
    // nested key.
    `PassphraseFragmentImpl_ResponseAdapter$PassphraseFragment`.toJson(writer, customScalarAdapters, value.passphraseFragment)
  }
}
