/*
 * Converts the CartUserInputErrorType enum to and from its GraphQL scalar form. One stateless
 * object serves both response parsing and serialization.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.pelrira.core.network.store.graphql.data.type.CartUserInputErrorType

object CartUserInputErrorType_ResponseAdapter : Adapter<CartUserInputErrorType> {
  /**
   * Reads one JSON string and maps it through safeValueOf. A JSON null makes the !! throw
   * NullPointerException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartUserInputErrorType {
    val rawValue = reader.nextString()!!
    return CartUserInputErrorType.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CartUserInputErrorType,
  ) {
    // Emits the value's rawValue field, not its Kotlin constant name.
    writer.value(value.rawValue)
  }
}
