/*
 * Converts the isEmailAvailable query response between JSON and its Kotlin model in two layers.
 * Data reads the outer isEmailAvailable object and passes it to IsEmailAvailable, which reads the
 * single is_email_available boolean. Both layers accept null and absent values, so every field can
 * come out null and no key is required. toJson mirrors fromJson and always writes each key, even
 * when its value is null.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.IsEmailAvailableQuery

object IsEmailAvailableQuery_ResponseAdapter {
  /**
   * @see IsEmailAvailableQuery.Data
   */
  object Data : Adapter<IsEmailAvailableQuery.Data> {
    /**
     * The position of each name in this list is the branch number that fromJson matches, so the
     * list order and the when branches must change together.
     */
    private val RESPONSE_NAMES: List<String> = listOf("isEmailAvailable")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsEmailAvailableQuery.Data {
      var isEmailAvailable: IsEmailAvailableQuery.IsEmailAvailable? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() reads the nested JSON object through IsEmailAvailable, and nullable() turns a
          // JSON null into a null field instead of calling that adapter.
          0 -> isEmailAvailable = IsEmailAvailableQuery_ResponseAdapter.IsEmailAvailable.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return IsEmailAvailableQuery.Data(
        isEmailAvailable = isEmailAvailable
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsEmailAvailableQuery.Data) {
      writer.name("isEmailAvailable")
      IsEmailAvailableQuery_ResponseAdapter.IsEmailAvailable.obj().nullable().toJson(writer, customScalarAdapters, value.isEmailAvailable)
    }
  }

  /**
   * @see IsEmailAvailableQuery.IsEmailAvailable
   */
  object IsEmailAvailable : Adapter<IsEmailAvailableQuery.IsEmailAvailable> {
    private val RESPONSE_NAMES: List<String> = listOf("is_email_available")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IsEmailAvailableQuery.IsEmailAvailable {
      var isEmailAvailable: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // NullableBooleanAdapter accepts JSON null, so {"is_email_available": null} yields
          // is_email_available = null.
          0 -> isEmailAvailable = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // There is no missingField check here, so an empty object yields
      // IsEmailAvailable(is_email_available = null).
      return IsEmailAvailableQuery.IsEmailAvailable(
        is_email_available = isEmailAvailable
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IsEmailAvailableQuery.IsEmailAvailable) {
      writer.name("is_email_available")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_email_available)
    }
  }
}
