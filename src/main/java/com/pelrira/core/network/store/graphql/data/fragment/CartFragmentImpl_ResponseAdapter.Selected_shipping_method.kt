package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Adapter for a selected shipping method object; read and write use the same seven field names.
 */
public object `CartFragmentImpl_ResponseAdapter$Selected_shipping_method` : Adapter<CartFragment.Selected_shipping_method> {
  /**
   * Order matters: selectName returns the index in this list, and the branches in fromJson match
   * on those indexes.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "carrier_image",
    "carrier_code",
    "carrier_title",
    "method_code",
    "method_title",
    "custom_price_message",
    "amount"
  )

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CartFragment.Selected_shipping_method {
    var carrier_image: String? = null
    var carrier_code: String? = null
    var carrier_title: String? = null
    var method_code: String? = null
    var method_title: String? = null
    var custom_price_message: String? = null
    var amount: CartFragment.Amount1? = null

    // Fields may arrive in any order; the loop ends on the first name selectName does not match
    // against this list.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Only carrier_image and custom_price_message may be JSON null; the other strings use the
        // non-null adapter.
        0 -> carrier_image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> carrier_code = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> carrier_title = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> method_code = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> method_title = StringAdapter.fromJson(reader, customScalarAdapters)
        5 -> custom_price_message = NullableStringAdapter.fromJson(reader,
            customScalarAdapters)
        6 -> amount = `CartFragmentImpl_ResponseAdapter$Amount1`.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every required field is checked after the loop, so an object that omits one fails with
    // missingField instead of building a half-filled value.
    if (carrier_code == null) {
        missingField(reader, "carrier_code")
    }
    if (carrier_title == null) {
        missingField(reader, "carrier_title")
    }
    if (method_code == null) {
        missingField(reader, "method_code")
    }
    if (method_title == null) {
        missingField(reader, "method_title")
    }
    if (amount == null) {
        missingField(reader, "amount")
    }
    // The values checked above are non-null here, so they can go straight into the non-null
    // constructor parameters.
    return CartFragment.Selected_shipping_method(
      carrier_image = carrier_image,
      carrier_code = carrier_code,
      carrier_title = carrier_title,
      method_code = method_code,
      method_title = method_title,
      custom_price_message = custom_price_message,
      amount = amount
    )
  }

  /**
   * Writes each field name and then its value, in the same order as RESPONSE_NAMES.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CartFragment.Selected_shipping_method
  ) {
    writer.name("carrier_image")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.carrier_image)
    writer.name("carrier_code")
    StringAdapter.toJson(writer, customScalarAdapters, value.carrier_code)
    writer.name("carrier_title")
    StringAdapter.toJson(writer, customScalarAdapters, value.carrier_title)
    writer.name("method_code")
    StringAdapter.toJson(writer, customScalarAdapters, value.method_code)
    writer.name("method_title")
    StringAdapter.toJson(writer, customScalarAdapters, value.method_title)
    writer.name("custom_price_message")
    NullableStringAdapter.toJson(writer, customScalarAdapters,
        value.custom_price_message)
    writer.name("amount")
    `CartFragmentImpl_ResponseAdapter$Amount1`.obj().toJson(writer, customScalarAdapters, value.amount)
  }
}
