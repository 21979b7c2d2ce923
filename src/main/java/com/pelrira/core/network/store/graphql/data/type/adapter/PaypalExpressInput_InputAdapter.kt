/*
 * Apollo Adapter for PaypalExpressInput; only its toJson side is meant to be called, when request
 * variables are serialized.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.PaypalExpressInput

object PaypalExpressInput_InputAdapter : Adapter<PaypalExpressInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PaypalExpressInput {
    // Throws because an input type has no place in a response.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PaypalExpressInput,
  ) {

  }
}
