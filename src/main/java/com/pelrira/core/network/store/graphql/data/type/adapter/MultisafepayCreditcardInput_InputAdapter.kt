/*
 * Apollo Adapter for the MultisafepayCreditcardInput input type. It is a single stateless object
 * used only when the value travels in a request.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.MultisafepayCreditcardInput

object MultisafepayCreditcardInput_InputAdapter : Adapter<MultisafepayCreditcardInput> {
  /**
   * Any call throws IllegalStateException before the reader is consulted, so decoding is
   * impossible.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MultisafepayCreditcardInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MultisafepayCreditcardInput,
  ) {

  }
}
