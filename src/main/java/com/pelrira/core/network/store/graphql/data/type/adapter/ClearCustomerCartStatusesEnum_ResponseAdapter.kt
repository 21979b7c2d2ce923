/*
 * Maps ClearCustomerCartStatusesEnum between its GraphQL wire form and the Kotlin enum. It reads
 * through safeValueOf and writes through rawValue, and the object carries no state.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.ClearCustomerCartStatusesEnum

object ClearCustomerCartStatusesEnum_ResponseAdapter : Adapter<ClearCustomerCartStatusesEnum> {
  /**
   * Expects the reader to be positioned on a string. If the token is null, the !! throws
   * NullPointerException before safeValueOf is reached.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClearCustomerCartStatusesEnum {
    val rawValue = reader.nextString()!!
    return ClearCustomerCartStatusesEnum.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ClearCustomerCartStatusesEnum,
  ) {
    // Writes the enum's rawValue rather than its declared Kotlin name.
    writer.value(value.rawValue)
  }
}
