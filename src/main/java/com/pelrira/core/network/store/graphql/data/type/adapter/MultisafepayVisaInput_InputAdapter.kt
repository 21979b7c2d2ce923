/*
 * Apollo Adapter for the MultisafepayVisaInput input type. It is one shared stateless object that
 * serves only the request side.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.MultisafepayVisaInput

object MultisafepayVisaInput_InputAdapter : Adapter<MultisafepayVisaInput> {
  /**
   * Unconditionally throws IllegalStateException, so response JSON never yields this type.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MultisafepayVisaInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MultisafepayVisaInput,
  ) {

  }
}
