/*
 * Apollo Adapter for the MultisafepayCreditcardVaultInput input type. The object keeps no state
 * and is meant only for the outgoing direction.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.MultisafepayCreditcardVaultInput

object MultisafepayCreditcardVaultInput_InputAdapter : Adapter<MultisafepayCreditcardVaultInput> {
  /**
   * Always throws IllegalStateException, so a MultisafepayCreditcardVaultInput can never come back
   * out of response JSON.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MultisafepayCreditcardVaultInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MultisafepayCreditcardVaultInput,
  ) {

  }
}
