/*
 * Apollo Adapter for PayflowproCcVaultInput, limited to the outbound direction; a read attempt
 * throws before consuming anything from the reader.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.PayflowproCcVaultInput

object PayflowproCcVaultInput_InputAdapter : Adapter<PayflowproCcVaultInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PayflowproCcVaultInput {
    // Input types do not appear in server answers, so parsing is rejected with
    // IllegalStateException rather than producing a half-built object.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PayflowproCcVaultInput,
  ) {

  }
}
