/*
 * Converts the passphrase fragment between JSON and its data class. fromJson reads its one key and
 * fails through missingField when that key is absent or null. toJson writes the value back under
 * the same name. Neither method opens nor closes the enclosing object.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PassphraseFragmentImpl_ResponseAdapter {
  object PassphraseFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragment> {
    private val RESPONSE_NAMES: List<String> = listOf("passphrase")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragment {
      var passphrase: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> passphrase = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The field is non-null in the model, so a missing key or explicit null is reported through
      // missingField rather than building an object.
      if (passphrase == null) {
        // missingField must not return: the constructor below takes a non-null String, and it
        // compiles only because this call ends the path when passphrase is null.
        missingField(reader, "passphrase")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragment(
        passphrase = passphrase
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragment,
    ) {
      writer.name("passphrase")
      // It is written under the same key that fromJson reads, so the output can be read back by
      // this adapter.
      StringAdapter.toJson(writer, customScalarAdapters, value.passphrase)
    }
  }
}
