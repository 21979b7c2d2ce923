package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps the additional_data object of a payment method; every field is nullable, so an empty object
 * yields an instance with all three fields null.
 */
object CartFragmentImpl_ResponseAdapter_Additional_data: Adapter<CartFragment.Additional_data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Additional_data {
      var _image: String? = null
      var _is_preselected: Boolean? = null
      var _is_active_payment_token_enabler: Boolean? = null
      while(true) {
        // selectName returns the index of the name in RESPONSE_NAMES, so the when branches must
        // stay in the same order as that list.
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> _image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _is_preselected = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          2 -> _is_active_payment_token_enabler = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Fields absent from the response stay null here rather than failing, since none of them is
      // required.
      return CartFragment.Additional_data(
        image = _image,
        is_preselected = _is_preselected,
        is_active_payment_token_enabler = _is_active_payment_token_enabler
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CartFragment.Additional_data
    ) {
      writer.name("image")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.image)

      writer.name("is_preselected")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_preselected)

      writer.name("is_active_payment_token_enabler")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_active_payment_token_enabler)
    }

    /**
     * Order matters: index 0 is image, 1 is is_preselected, 2 is is_active_payment_token_enabler,
     * matching the when branches above.
     */
    private val RESPONSE_NAMES: List<String> = listOf("image", "is_preselected", "is_active_payment_token_enabler")
}
