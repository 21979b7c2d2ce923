package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Reads one available payment method; all four fields are required, and an absent one makes
 * missingField fail the parse.
 */
object CartFragmentImpl_ResponseAdapter_Available_payment_method: Adapter<CartFragment.Available_payment_method> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Available_payment_method {
      var _code: String? = null
      var _title: String? = null
      var _is_deferred: Boolean? = null
      var _additional_data: CartFragment.Additional_data? = null
      while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _code = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _title = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _is_deferred = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // obj() reads the nested object through the Additional_data adapter; a JSON null here is
          // not accepted by this non-nullable wrapper.
          3 -> _additional_data = CartFragmentImpl_ResponseAdapter_Additional_data.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Checks run only after the loop, so a required field may appear anywhere in the object, and
      // a missing one is reported by name through missingField.
      return CartFragment.Available_payment_method(
        code = _code ?: missingField(reader, "code"),
        title = _title ?: missingField(reader, "title"),
        is_deferred = _is_deferred ?: missingField(reader, "is_deferred"),
        additional_data = _additional_data ?: missingField(reader, "additional_data")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CartFragment.Available_payment_method
    ) {
      writer.name("code")
      StringAdapter.toJson(writer, customScalarAdapters, value.code)

      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("is_deferred")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.is_deferred)

      writer.name("additional_data")
      // Writes additional_data as a nested object, mirroring how fromJson reads it.
      CartFragmentImpl_ResponseAdapter_Additional_data.obj().toJson(writer, customScalarAdapters, value.additional_data)
    }

    /**
     * Indices 0 to 3 are code, title, is_deferred and additional_data, matching the when branches.
     */
    private val RESPONSE_NAMES: List<String> = listOf("code", "title", "is_deferred", "additional_data")
}
