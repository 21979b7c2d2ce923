package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Reads one available shipping method. Required fields are amount, available, carrier_code,
 * carrier_title, price_excl_tax and price_incl_tax; the rest may be absent or null.
 */
object CartFragmentImpl_ResponseAdapter_Available_shipping_method: Adapter<CartFragment.Available_shipping_method>
    {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CartFragment.Available_shipping_method {
      var _amount: CartFragment.Amount2? = null
      var _custom_price_message: String? = null
      var _available: Boolean? = null
      var _carrier_image: String? = null
      var _carrier_code: String? = null
      var _carrier_title: String? = null
      var _error_message: String? = null
      var _method_code: String? = null
      var _method_title: String? = null
      var _price_excl_tax: CartFragment.Price_excl_tax? = null
      var _price_incl_tax: CartFragment.Price_incl_tax? = null
      while(true) {
        // Each returned index selects a slot in RESPONSE_NAMES; for example 4 means carrier_code
        // and 10 means price_incl_tax.
        when(reader.selectName(RESPONSE_NAMES)) {
          // amount uses Amount2, which lists currency before value, and is required at the end of
          // parsing.
          0 -> _amount = CartFragmentImpl_ResponseAdapter_Amount2.obj().fromJson(reader, customScalarAdapters)
          1 -> _custom_price_message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // available uses the non-null BooleanAdapter, so a JSON null here fails instead of
          // producing null.
          2 -> _available = BooleanAdapter.fromJson(reader, customScalarAdapters)
          3 -> _carrier_image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // carrier_code and carrier_title use the non-null StringAdapter, while method_code and
          // method_title are nullable.
          4 -> _carrier_code = StringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _carrier_title = StringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _error_message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          7 -> _method_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          8 -> _method_title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Both price objects go through obj(), so each must be a JSON object, not null.
          9 -> _price_excl_tax = CartFragmentImpl_ResponseAdapter_Price_excl_tax.obj().fromJson(reader, customScalarAdapters)
          10 -> _price_incl_tax = CartFragmentImpl_ResponseAdapter_Price_incl_tax.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Optional fields pass through as read, possibly null; required ones fall back to
      // missingField, which fails the parse naming the absent key.
      return CartFragment.Available_shipping_method(
        amount = _amount ?: missingField(reader, "amount"),
        custom_price_message = _custom_price_message,
        available = _available ?: missingField(reader, "available"),
        carrier_image = _carrier_image,
        carrier_code = _carrier_code ?: missingField(reader, "carrier_code"),
        carrier_title = _carrier_title ?: missingField(reader, "carrier_title"),
        error_message = _error_message,
        method_code = _method_code,
        method_title = _method_title,
        price_excl_tax = _price_excl_tax ?: missingField(reader, "price_excl_tax"),
        price_incl_tax = _price_incl_tax ?: missingField(reader, "price_incl_tax")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CartFragment.Available_shipping_method
    ) {
      // toJson writes every field, including null optional ones, in the same order as
      // RESPONSE_NAMES.
      writer.name("amount")
      CartFragmentImpl_ResponseAdapter_Amount2.obj().toJson(writer, customScalarAdapters, value.amount)

      writer.name("custom_price_message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.custom_price_message)

      writer.name("available")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.available)

      writer.name("carrier_image")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.carrier_image)

      writer.name("carrier_code")
      StringAdapter.toJson(writer, customScalarAdapters, value.carrier_code)

      writer.name("carrier_title")
      StringAdapter.toJson(writer, customScalarAdapters, value.carrier_title)

      writer.name("error_message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.error_message)

      writer.name("method_code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.method_code)

      writer.name("method_title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.method_title)

      writer.name("price_excl_tax")
      CartFragmentImpl_ResponseAdapter_Price_excl_tax.obj().toJson(writer, customScalarAdapters,
          value.price_excl_tax)

      writer.name("price_incl_tax")
      CartFragmentImpl_ResponseAdapter_Price_incl_tax.obj().toJson(writer, customScalarAdapters,
          value.price_incl_tax)
    }

    /**
     * Eleven names, indices 0 to 10; adding a field means adding a branch with the matching index.
     */
    private val RESPONSE_NAMES: List<String> = listOf("amount", "custom_price_message", "available", "carrier_image",
        "carrier_code", "carrier_title", "error_message", "method_code", "method_title", "price_excl_tax",
        "price_incl_tax")
}
