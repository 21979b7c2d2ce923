/*
 * Converts JSON into the nested CartFragment model and back, with one Adapter object per nested
 * type. Each fromJson collects named fields into nullable locals and enforces the required ones
 * with missingField or check. Types that embed another fragment rewind the reader so that the
 * fragment's adapter reads the same object a second time. Nested objects pass through obj(), and
 * obj(true) buffers exactly those whose adapters rewind, while list() and nullable() wrap the same
 * adapters for arrays and optional values. Each toJson mirrors its read, writing fixed keys and
 * then the embedded fragment's fields into the same object.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableDoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.pelrira.core.network.store.graphql.data.type.CurrencyEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CurrencyEnum_ResponseAdapter

/**
 * Holds no state of its own. Each nested object is a stateless Adapter whose RESPONSE_NAMES list
 * is fixed once the object is first loaded, so the same instances serve every parse and every
 * write.
 */
object CartFragmentImpl_ResponseAdapter {
  /**
   * Top-level adapter. It reads its own fifteen names, then hands the very same object to the
   * CartPricesFragment adapter, so one CartFragment combines two readings of one JSON object.
   */
  object CartFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment> {
    /**
     * A name's position is the when-branch index in fromJson, for example "items" is 9 and
     * "billing_address" is 14. Inserting a name shifts every later index, so the branches below
     * must be renumbered with it.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "id",
      "email",
      "is_virtual",
      "is_billing_require",
      "free_shipping_hints_message",
      "allow_paypal_express",
      "no_refund_consent_required",
      "brief_information_messages",
      "items",
      "total_quantity",
      "shipping_addresses",
      "available_payment_methods",
      "selected_payment_method",
      "billing_address"
    )

    /**
     * Reads in two passes over one object: first the named fields below into locals, then, after
     * rewind, the CartPricesFragment fields. Required fields are checked only after both passes,
     * so an absent id is reported only once the prices fragment has parsed without throwing.
     */
    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment {
      // Each local starts null and stays null if its key never appears. After the loop, null means
      // absent or, for the nullable adapters, an explicit JSON null.
      var __typename: String? = null
      var id: String? = null
      var email: String? = null
      var is_virtual: Boolean? = null
      var is_billing_require: Boolean? = null
      var free_shipping_hints_message: String? = null
      var allow_paypal_express: Boolean? = null
      var no_refund_consent_required: Boolean? = null
      var brief_information_messages:
          List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Brief_information_message>? =
          null
      var items: List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Item>? =
          null
      var total_quantity: Double? = null
      var shipping_addresses:
          List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Shipping_address>? =
          null
      var available_payment_methods:
          List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_payment_method>? =
          null
      var selected_payment_method:
          com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_payment_method? =
          null
      var billing_address: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Billing_address? =
          null
      while (true) {
        // Keys are matched by name in any order, and keys missing from RESPONSE_NAMES are skipped.
        // The -1 returned at the end of the object reaches else and stops the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // Read with the non-null String adapter; if the key is absent the local stays null and
          // is caught later by missingField.
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // email is the only scalar here read as nullable, so it may be null or absent without
          // any error.
          2 -> email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> is_virtual = BooleanAdapter.fromJson(reader, customScalarAdapters)
          4 -> is_billing_require = BooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> free_shipping_hints_message = StringAdapter.fromJson(reader, customScalarAdapters)
          6 -> allow_paypal_express = BooleanAdapter.fromJson(reader, customScalarAdapters)
          7 -> no_refund_consent_required = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // A nullable list of unbuffered objects: a JSON null gives null, and each element is
          // read by Brief_information_message, which never rewinds.
          8 -> brief_information_messages =
              Brief_information_message.obj().list().nullable().fromJson(reader,
                  customScalarAdapters)
          // Elements use obj(true) because Item.fromJson may rewind to read a gift-card item a
          // second time; buffering lets that rewind return to the start of each element.
          9 -> items = Item.obj(true).list().nullable().fromJson(reader,
              customScalarAdapters)
          // Parsed as a Double, so a whole count such as 2 arrives as 2.0; it is required and
          // checked below.
          10 -> total_quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          // Unlike the other three lists this one has no nullable(), so the array itself is
          // required: if absent, fromJson throws at missingField. Elements are buffered for
          // Shipping_address's rewind.
          11 -> shipping_addresses = Shipping_address.obj(true).list().fromJson(reader,
              customScalarAdapters)
          12 -> available_payment_methods =
              Available_payment_method.obj().list().nullable().fromJson(reader,
                  customScalarAdapters)
          // A null or absent selected_payment_method stays null; when present, its code and title
          // are both required.
          13 -> selected_payment_method = Selected_payment_method.obj().nullable().fromJson(reader,
              customScalarAdapters)
          // Buffered because Billing_address rewinds to hand its object to the address fragment; a
          // null or absent billing_address is allowed.
          14 -> billing_address = Billing_address.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of this object so the prices fragment can read its own fields from
      // it; the reader passed in must therefore support rewind.
      reader.rewind()
      // The result is kept whole in cartPricesFragment instead of being spread over the fields
      // above.
      val cartPricesFragment =
          CartPricesFragmentImpl_ResponseAdapter.CartPricesFragment.fromJson(reader,
              customScalarAdapters)
      // Each ?: missingField throws for that name while the local is still null, which turns a
      // missing non-null field into a parse failure. Arguments are evaluated in order, so with
      // both id and email absent the error names id, and email alone never fails.
      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment(
        __typename = __typename ?: missingField(reader, "__typename"),
        id = id ?: missingField(reader, "id"),
        email = email,
        is_virtual = is_virtual ?: missingField(reader, "is_virtual"),
        is_billing_require = is_billing_require ?: missingField(reader, "is_billing_require"),
        free_shipping_hints_message = free_shipping_hints_message ?: missingField(reader, "free_shipping_hints_message"),
        allow_paypal_express = allow_paypal_express ?: missingField(reader, "allow_paypal_express"),
        no_refund_consent_required = no_refund_consent_required ?: missingField(reader, "no_refund_consent_required"),
        brief_information_messages = brief_information_messages,
        items = items,
        total_quantity = total_quantity ?: missingField(reader, "total_quantity"),
        shipping_addresses = shipping_addresses ?: missingField(reader, "shipping_addresses"),
        available_payment_methods = available_payment_methods,
        selected_payment_method = selected_payment_method,
        billing_address = billing_address,
        cartPricesFragment = cartPricesFragment
      )
    }

    /**
     * Writes names and values only, with no beginObject or endObject, so the caller must have
     * opened the object. The order follows RESPONSE_NAMES, and the fragment's keys come last.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("email")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
      writer.name("is_virtual")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.is_virtual)
      writer.name("is_billing_require")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.is_billing_require)
      writer.name("free_shipping_hints_message")
      StringAdapter.toJson(writer, customScalarAdapters, value.free_shipping_hints_message)
      writer.name("allow_paypal_express")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.allow_paypal_express)
      writer.name("no_refund_consent_required")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.no_refund_consent_required)
      // A null list is written as JSON null under its key and is never omitted.
      writer.name("brief_information_messages")
      Brief_information_message.obj().list().nullable().toJson(writer, customScalarAdapters,
          value.brief_information_messages)
      writer.name("items")
      // Each item is written through Item, which adds gift-card keys only for items that carry
      // them.
      Item.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.items)
      writer.name("total_quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.total_quantity)
      writer.name("shipping_addresses")
      // No nullable() wrapper here, which matches the read side, where shipping_addresses is
      // required.
      Shipping_address.obj(true).list().toJson(writer, customScalarAdapters,
          value.shipping_addresses)
      writer.name("available_payment_methods")
      Available_payment_method.obj().list().nullable().toJson(writer, customScalarAdapters,
          value.available_payment_methods)
      writer.name("selected_payment_method")
      Selected_payment_method.obj().nullable().toJson(writer, customScalarAdapters,
          value.selected_payment_method)
      writer.name("billing_address")
      Billing_address.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.billing_address)
      // Written without a name, so the prices fragment's keys land in this same object after
      // billing_address, mirroring how fromJson read them from it.
      CartPricesFragmentImpl_ResponseAdapter.CartPricesFragment.toJson(writer,
          customScalarAdapters, value.cartPricesFragment)
    }
  }

  /**
   * Adapter for three optional fields; none is checked, so an empty object yields an
   * Additional_data with all three null.
   */
  object Additional_data: Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Additional_data> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Additional_data {
        var _image: String? = null
        var _is_preselected: Boolean? = null
        var _is_active_payment_token_enabler: Boolean? = null
        while(true) {
          // RESPONSE_NAMES is declared at the end of this object, but as an object property it is
          // initialized when the object is first loaded, before any call can reach this line.
          when(reader.selectName(RESPONSE_NAMES)) {
            0 -> _image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            1 -> _is_preselected = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
            2 -> _is_active_payment_token_enabler = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Additional_data(
          image = _image,
          is_preselected = _is_preselected,
          is_active_payment_token_enabler = _is_active_payment_token_enabler
        )
      }

      /**
       * Always writes all three keys, absent values as JSON null, in the same order as
       * RESPONSE_NAMES.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Additional_data
      ) {
        writer.name("image")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.image)

        writer.name("is_preselected")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_preselected)

        writer.name("is_active_payment_token_enabler")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_active_payment_token_enabler)
      }

      private val RESPONSE_NAMES: List<String> = listOf("image", "is_preselected", "is_active_payment_token_enabler")
  }

  /**
   * Maps an amount object that carries only a value; a missing or null value gives com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount with value
   * null.
   */
  object Amount: Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount {
        var _value: Double? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount(
          value = _value
        )
      }

      /**
       * Writes only "value", so Amount output never carries a currency, unlike Amount1 and
       * Amount2.
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount
      ) {
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }

      private val RESPONSE_NAMES: List<String> = listOf("value")
  }

  /**
   * The same value and currency pair as Amount2 but with value first. Reading ignores that order,
   * since keys are matched by name, while toJson writes value before currency.
   */
  object Amount1: Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount1> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount1 {
        var _value: Double? = null
        var _currency: CurrencyEnum? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            0 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
            // currency goes through the nullable enum adapter, so a JSON null gives null; how
            // unlisted enum strings are handled depends on CurrencyEnum_ResponseAdapter.
            1 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount1(
          value = _value,
          currency = _currency
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount1
      ) {
        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)

        writer.name("currency")
        CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
      }

      private val RESPONSE_NAMES: List<String> = listOf("value", "currency")
  }

  /**
   * Same fields as Amount1 in reverse order. Available_shipping_method reads its amount with this
   * adapter, Selected_shipping_method uses Amount1, and OnGiftCardCartItem uses Amount.
   */
  object Amount2: Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount2> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount2 {
        var _currency: CurrencyEnum? = null
        var _value: Double? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            0 -> _currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
            1 -> _value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount2(
          currency = _currency,
          value = _value
        )
      }

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount2
      ) {
        // Writes currency before value, so for value 5.0 and no currency the object comes out as
        // currency null, then value 5.0.
        writer.name("currency")
        CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)

        writer.name("value")
        NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }

      private val RESPONSE_NAMES: List<String> = listOf("currency", "value")
  }

  /**
   * Every field of this object is required, and any one missing makes fromJson throw through
   * missingField after the loop.
   */
  object Available_payment_method: Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_payment_method> {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_payment_method {
        var _code: String? = null
        var _title: String? = null
        var _is_deferred: Boolean? = null
        var _additional_data: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Additional_data? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            0 -> _code = StringAdapter.fromJson(reader, customScalarAdapters)
            1 -> _title = StringAdapter.fromJson(reader, customScalarAdapters)
            2 -> _is_deferred = BooleanAdapter.fromJson(reader, customScalarAdapters)
            // additional_data is an unbuffered object read by Additional_data; it must be present,
            // although every field inside it may be null.
            3 -> _additional_data = CartFragmentImpl_ResponseAdapter.Additional_data.obj().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // The checks run in argument order, so with both code and title absent the error names
        // code.
        return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_payment_method(
          code = _code ?: missingField(reader, "code"),
          title = _title ?: missingField(reader, "title"),
          is_deferred = _is_deferred ?: missingField(reader, "is_deferred"),
          additional_data = _additional_data ?: missingField(reader, "additional_data")
        )
      }

      /**
       * Writes the four keys in RESPONSE_NAMES order, nesting additional_data as its own object
       * through obj().
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_payment_method
      ) {
        writer.name("code")
        StringAdapter.toJson(writer, customScalarAdapters, value.code)

        writer.name("title")
        StringAdapter.toJson(writer, customScalarAdapters, value.title)

        writer.name("is_deferred")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.is_deferred)

        writer.name("additional_data")
        CartFragmentImpl_ResponseAdapter.Additional_data.obj().toJson(writer, customScalarAdapters, value.additional_data)
      }

      private val RESPONSE_NAMES: List<String> = listOf("code", "title", "is_deferred", "additional_data")
  }

  /**
   * Of its eleven keys, six are required: amount, available, carrier_code, carrier_title,
   * price_excl_tax and price_incl_tax. The other five may be null or absent.
   */
  object Available_shipping_method: Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_shipping_method>
      {
      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_shipping_method {
        var _amount: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount2? = null
        var _custom_price_message: String? = null
        var _available: Boolean? = null
        var _carrier_image: String? = null
        var _carrier_code: String? = null
        var _carrier_title: String? = null
        var _error_message: String? = null
        var _method_code: String? = null
        var _method_title: String? = null
        var _price_excl_tax: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_excl_tax? = null
        var _price_incl_tax: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_incl_tax? = null
        while(true) {
          when(reader.selectName(RESPONSE_NAMES)) {
            // amount is parsed as Amount2, the currency-then-value pair, through an unbuffered
            // object.
            0 -> _amount = CartFragmentImpl_ResponseAdapter.Amount2.obj().fromJson(reader, customScalarAdapters)
            1 -> _custom_price_message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            2 -> _available = BooleanAdapter.fromJson(reader, customScalarAdapters)
            3 -> _carrier_image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            4 -> _carrier_code = StringAdapter.fromJson(reader, customScalarAdapters)
            5 -> _carrier_title = StringAdapter.fromJson(reader, customScalarAdapters)
            6 -> _error_message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            // method_code and method_title are nullable here but required in
            // Selected_shipping_method, so the same keys are enforced differently by the two
            // adapters.
            7 -> _method_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            8 -> _method_title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            // Both price objects must be present as objects, even though the currency and value
            // inside each may be null.
            9 -> _price_excl_tax = CartFragmentImpl_ResponseAdapter.Price_excl_tax.obj().fromJson(reader, customScalarAdapters)
            10 -> _price_incl_tax = CartFragmentImpl_ResponseAdapter.Price_incl_tax.obj().fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // With several required keys absent, the error names the first one in argument order,
        // which is amount when it is missing.
        return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_shipping_method(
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

      /**
       * Writes all eleven keys, nullable ones as JSON null, with amount and both prices nested
       * through obj().
       */
      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_shipping_method
      ) {
        writer.name("amount")
        CartFragmentImpl_ResponseAdapter.Amount2.obj().toJson(writer, customScalarAdapters, value.amount)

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
        CartFragmentImpl_ResponseAdapter.Price_excl_tax.obj().toJson(writer, customScalarAdapters,
            value.price_excl_tax)

        writer.name("price_incl_tax")
        CartFragmentImpl_ResponseAdapter.Price_incl_tax.obj().toJson(writer, customScalarAdapters,
            value.price_incl_tax)
      }

      /**
       * Index order here, amount 0 through price_incl_tax 10, must match the when-branches in
       * fromJson.
       */
      private val RESPONSE_NAMES: List<String> = listOf("amount", "custom_price_message", "available", "carrier_image",
          "carrier_code", "carrier_title", "error_message", "method_code", "method_title", "price_excl_tax",
          "price_incl_tax")
  }

  // AUTO-GENERATED FILE. DO NOT MODIFY.
  //
  // This class was automatically generated by Apollo GraphQL.

  object Billing_address : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Billing_address> {
    /**
     * Only __typename is read by name; the address fields come from the fragment adapter on a
     * second pass over the same object.
     */
    private val RESPONSE_NAMES = listOf(
      "__typename"
    )

    /**
     * Needs a rewindable reader, which CartFragment provides by reading billing_address through
     * obj(true).
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Billing_address {
      var __typename: String? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)

          else -> break
        }
      }
      // Returns to the start of the object so CartAddressFragment sees every key, including those
      // the loop above skipped.
      reader.rewind()
      val cartAddressFragment = CartAddressFragmentImpl_ResponseAdapter.CartAddressFragment.fromJson(reader, customScalarAdapters)

      // The __typename check runs after the fragment has parsed, so a fragment failure is raised
      // before a missing __typename.
      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Billing_address(
          __typename = __typename ?: missingField(reader, "__typename"),
          cartAddressFragment = cartAddressFragment
      )
    }

    /**
     * The fragment's fields are written without a key of their own, straight after __typename,
     * into the same object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Billing_address) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      CartAddressFragmentImpl_ResponseAdapter.CartAddressFragment.toJson(writer, customScalarAdapters, value.cartAddressFragment)
    }
  }

  // AUTO-GENERATED FILE. DO NOT MODIFY.
  //
  // This class was automatically generated by Apollo GraphQL.

  object Brief_information_message : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Brief_information_message> {
    /**
     * Both names are optional, so an object with neither gives a message whose title and body are
     * null.
     */
    private val RESPONSE_NAMES = listOf(
      "title",
      "body"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Brief_information_message {
      var title: String? = null
      var body: String? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> body = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Brief_information_message(
          title = title,
          body = body
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Brief_information_message) {
      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("body")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.body)
    }
  }

  // AUTO-GENERATED FILE. DO NOT MODIFY.
  //
  // This class was automatically generated by Apollo GraphQL.

  object Item : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Item> {
    /**
     * Only five keys are read by name. The gift-card fields are not listed and are read by
     * OnGiftCardCartItem after a rewind.
     */
    private val RESPONSE_NAMES = listOf(
      "__typename",
      "uid",
      "product",
      "prices",
      "quantity"
    )

    /**
     * Parses an item in one or two passes: the named fields first, then, only for the gift-card
     * typename, the same object again for the gift-card fields.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Item {
      var __typename: String? = null
      var uid: String? = null
      var product: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Product? = null
      var prices: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Prices? = null
      var quantity: Double? = null
      // Never set by the loop; it stays null unless the type test below matches.
      var onGiftCardCartItem: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.OnGiftCardCartItem? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          // product is buffered because Product rewinds so that ProductShortFragment can read the
          // object again; it is required.
          2 -> product = CartFragmentImpl_ResponseAdapter.Product.obj(true).fromJson(reader, customScalarAdapters)
          // prices may be null or absent; when present, its row_total and row_total_including_tax
          // are required.
          3 -> prices = CartFragmentImpl_ResponseAdapter.Prices.obj().nullable().fromJson(reader, customScalarAdapters)
          4 -> quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // Unlike the missingField checks, this throws IllegalStateException with a fixed message. It
      // runs before the type test because that test needs a non-null __typename.
      check(__typename != null) {
        "__typename was not found"
      }

      // True only when __typename is one of the listed possible types, here just
      // "GiftCardCartItem"; for any other __typename, onGiftCardCartItem stays null.
      if (possibleTypes("GiftCardCartItem").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // Goes back to the start of the item so the gift-card keys, which the loop skipped, can be
        // read; Item.obj(true) in CartFragment is what lets this rewind work.
        reader.rewind()
        onGiftCardCartItem = CartFragmentImpl_ResponseAdapter.OnGiftCardCartItem.fromJson(reader, customScalarAdapters)
      }

      // __typename needs no missingField here, because check above already ensured it is non-null.
      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Item(
          __typename = __typename,
          uid = uid ?: missingField(reader, "uid"),
          product = product ?: missingField(reader, "product"),
          prices = prices,
          quantity = quantity ?: missingField(reader, "quantity"),
          onGiftCardCartItem = onGiftCardCartItem
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Item) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("product")
      CartFragmentImpl_ResponseAdapter.Product.obj(true).toJson(writer, customScalarAdapters, value.product)

      writer.name("prices")
      CartFragmentImpl_ResponseAdapter.Prices.obj().nullable().toJson(writer, customScalarAdapters, value.prices)

      writer.name("quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.quantity)
      // Gift-card keys are written only when present, so an item without them produces just the
      // five named keys.
      if (value.onGiftCardCartItem != null) {
        CartFragmentImpl_ResponseAdapter.OnGiftCardCartItem.toJson(writer, customScalarAdapters, value.onGiftCardCartItem)
      }

    }
  }

  // AUTO-GENERATED FILE. DO NOT MODIFY.
  //
  // This class was automatically generated by Apollo GraphQL.

  object OnGiftCardCartItem : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.OnGiftCardCartItem> {
    /**
     * amount is the only required key; the three strings may all be null.
     */
    private val RESPONSE_NAMES = listOf(
      "amount",
      "sender_name",
      "recipient_email",
      "message"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.OnGiftCardCartItem {
      var amount: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount? = null
      var sender_name: String? = null
      var recipient_email: String? = null
      var message: String? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // amount is parsed as Amount, the value-only shape, through an unbuffered object.
          0 -> amount = CartFragmentImpl_ResponseAdapter.Amount.obj().fromJson(reader, customScalarAdapters)
          1 -> sender_name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> recipient_email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.OnGiftCardCartItem(
          amount = amount ?: missingField(reader, "amount"),
          sender_name = sender_name,
          recipient_email = recipient_email,
          message = message
      )
    }

    /**
     * Writes all four keys, with null strings included as JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.OnGiftCardCartItem) {
      writer.name("amount")
      CartFragmentImpl_ResponseAdapter.Amount.obj().toJson(writer, customScalarAdapters, value.amount)

      writer.name("sender_name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.sender_name)

      writer.name("recipient_email")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.recipient_email)

      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
  }

  /**
   * A currency and value pair with both fields optional; an empty object gives a Price_excl_tax
   * with currency and value null.
   */
  object Price_excl_tax : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_excl_tax> {
      private val RESPONSE_NAMES = listOf("currency", "value")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_excl_tax {
          var __currency: CurrencyEnum? = null
          var __value: Double? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                  1 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_excl_tax(
                  currency = __currency,
                  value = __value
                  )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_excl_tax) {
          writer.name("currency")
          CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
          writer.name("value")
          NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * Same shape and behavior as Price_excl_tax, mapped to a separate type.
   */
  object Price_incl_tax : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_incl_tax> {
      private val RESPONSE_NAMES = listOf("currency", "value")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_incl_tax {
          var __currency: CurrencyEnum? = null
          var __value: Double? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __currency = CurrencyEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                  1 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_incl_tax(
                  currency = __currency,
                  value = __value
                  )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Price_incl_tax) {
          writer.name("currency")
          CurrencyEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.currency)
          writer.name("value")
          NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * Two of the four totals are required, row_total and row_total_including_tax; the two discount
   * totals may be null.
   */
  object Prices : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Prices> {
      private val RESPONSE_NAMES = listOf("row_total", "row_total_including_tax", "total_item_discount", "row_total_including_tax_with_discount")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Prices {
          var __row_total: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total? = null
          var __row_total_including_tax: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax? = null
          var __total_item_discount: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Total_item_discount? = null
          var __row_total_including_tax_with_discount: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax_with_discount? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __row_total = CartFragmentImpl_ResponseAdapter.Row_total.obj().fromJson(reader, customScalarAdapters)
                  1 -> __row_total_including_tax = CartFragmentImpl_ResponseAdapter.Row_total_including_tax.obj().fromJson(reader, customScalarAdapters)
                  // nullable() lets a JSON null total_item_discount become null, while the
                  // required totals above have no such wrapper.
                  2 -> __total_item_discount = CartFragmentImpl_ResponseAdapter.Total_item_discount.obj().nullable().fromJson(reader, customScalarAdapters)
                  3 -> __row_total_including_tax_with_discount = CartFragmentImpl_ResponseAdapter.Row_total_including_tax_with_discount.obj().nullable().fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          // The checks run row_total first, so with both required totals absent the error names
          // row_total.
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Prices(
                  row_total = __row_total ?: missingField(reader, "row_total"),
                  row_total_including_tax = __row_total_including_tax ?: missingField(reader, "row_total_including_tax"),
                  total_item_discount = __total_item_discount,
                  row_total_including_tax_with_discount = __row_total_including_tax_with_discount
                  )
      }

      /**
       * Nullable totals are written as JSON null under their keys and are never omitted.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Prices) {
          writer.name("row_total")
          CartFragmentImpl_ResponseAdapter.Row_total.obj().toJson(writer, customScalarAdapters, value.row_total)
          writer.name("row_total_including_tax")
          CartFragmentImpl_ResponseAdapter.Row_total_including_tax.obj().toJson(writer, customScalarAdapters, value.row_total_including_tax)
          writer.name("total_item_discount")
          CartFragmentImpl_ResponseAdapter.Total_item_discount.obj().nullable().toJson(writer, customScalarAdapters, value.total_item_discount)
          writer.name("row_total_including_tax_with_discount")
          CartFragmentImpl_ResponseAdapter.Row_total_including_tax_with_discount.obj().nullable().toJson(writer, customScalarAdapters, value.row_total_including_tax_with_discount)
      }
  }

  /**
   * Reads only __typename itself and leaves every other key of the object to ProductShortFragment.
   */
  object Product : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Product> {
      private val RESPONSE_NAMES = listOf("__typename")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Product {
          var __typename: String? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // The fragment's fields are read again from the start of the same object
          reader.rewind()
          // The fragment is parsed before __typename is checked, so a fragment failure is raised
          // first.
          val productShortFragment = ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.fromJson(reader, customScalarAdapters)
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Product(
                  __typename = __typename ?: missingField(reader, "__typename"),
                  productShortFragment = productShortFragment
          )
      }

      /**
       * The fragment's fields follow __typename in the same object, without a key of their own.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Product) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
          ProductShortFragmentImpl_ResponseAdapter.ProductShortFragment.toJson(writer, customScalarAdapters, value.productShortFragment)
      }
  }

  /**
   * A value-only total; a missing or null value gives Row_total with value null.
   */
  object Row_total : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total> {
      private val RESPONSE_NAMES = listOf("value")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total {
          var __value: Double? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total(
                  value = __value
                  )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total) {
          writer.name("value")
          NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * The same value-only shape as Row_total, kept as its own type.
   */
  object Row_total_including_tax : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax> {
      private val RESPONSE_NAMES = listOf("value")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax {
          var __value: Double? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax(
                  value = __value
                  )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax) {
          writer.name("value")
          NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * Value-only like Row_total, but reached through nullable() from Prices, so the whole object may
   * also be null.
   */
  object Row_total_including_tax_with_discount : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax_with_discount> {
      private val RESPONSE_NAMES = listOf("value")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax_with_discount {
          var __value: Double? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax_with_discount(
                  value = __value
                  )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Row_total_including_tax_with_discount) {
          writer.name("value")
          NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
      }
  }

  /**
   * Both code and title are required; the nullable() wrapper in CartFragment is what lets the
   * whole object be null instead.
   */
  object Selected_payment_method : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_payment_method> {
      private val RESPONSE_NAMES = listOf("code", "title")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_payment_method {
          var __code: String? = null
          var __title: String? = null
          while(true) {
              when(reader.selectName(RESPONSE_NAMES)) {
                  0 -> __code = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> __title = StringAdapter.fromJson(reader, customScalarAdapters)
                  else ->break
              }
          }
          return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_payment_method(
                  code = __code ?: missingField(reader, "code"),
                  title = __title ?: missingField(reader, "title")
                  )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_payment_method) {
          writer.name("code")
          StringAdapter.toJson(writer, customScalarAdapters, value.code)
          writer.name("title")
          StringAdapter.toJson(writer, customScalarAdapters, value.title)
      }
  }

  /**
   * Of seven keys, five are required: carrier_code, carrier_title, method_code, method_title and
   * amount.
   */
  object Selected_shipping_method : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_shipping_method> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "carrier_image",
      "carrier_code",
      "carrier_title",
      "method_code",
      "method_title",
      "custom_price_message",
      "amount"
    )

    /**
     * Reads first, then validates in a separate step with one if per required field, then builds
     * the result.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_shipping_method {
      var carrier_image: String? = null
      var carrier_code: String? = null
      var carrier_title: String? = null
      var method_code: String? = null
      var method_title: String? = null
      var custom_price_message: String? = null
      var amount: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Amount1? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> carrier_image = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> carrier_code = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> carrier_title = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> method_code = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> method_title = StringAdapter.fromJson(reader, customScalarAdapters)
          5 -> custom_price_message = NullableStringAdapter.fromJson(reader,
              customScalarAdapters)
          6 -> amount = CartFragmentImpl_ResponseAdapter.Amount1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField never returns, so after these ifs Kotlin treats each checked local as
      // non-null. The first absent field in this order is the one reported, for example
      // carrier_code before amount.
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
      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_shipping_method(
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
     * Writes the seven keys, with amount nested as an Amount1 object.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_shipping_method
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
      CartFragmentImpl_ResponseAdapter.Amount1.obj().toJson(writer, customScalarAdapters, value.amount)
    }
  }

  /**
   * Reads three keys by name and passes the whole object, from its start, to CartAddressFragment.
   */
  object Shipping_address : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Shipping_address> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "selected_shipping_method",
      "available_shipping_methods"
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Shipping_address {
      var __typename: String? = null
      var selected_shipping_method: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_shipping_method? = null
      var available_shipping_methods: List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_shipping_method>? = null
      // Assigned only after the loop, from the fragment pass.
      var cartAddressFragment: CartAddressFragment? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // A null selected_shipping_method is allowed; when present, it must hold all five of its
          // required fields.
          1 -> selected_shipping_method = CartFragmentImpl_ResponseAdapter.Selected_shipping_method.obj().nullable().fromJson(reader, customScalarAdapters)
          // Both a null list and an absent key are allowed; each element is read unbuffered by
          // Available_shipping_method.
          2 -> available_shipping_methods = CartFragmentImpl_ResponseAdapter.Available_shipping_method.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The address fragment reads the same object again from its start
      reader.rewind()
      cartAddressFragment = CartAddressFragmentImpl_ResponseAdapter.CartAddressFragment.fromJson(reader, customScalarAdapters)
      // Checked after the fragment pass, so an address fragment failure is reported before a
      // missing __typename.
      if (__typename == null) {
          missingField(reader, "__typename")
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Shipping_address(
        __typename = __typename,
        selected_shipping_method = selected_shipping_method,
        available_shipping_methods = available_shipping_methods,
        cartAddressFragment = cartAddressFragment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Shipping_address
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("selected_shipping_method")
      CartFragmentImpl_ResponseAdapter.Selected_shipping_method.obj().nullable().toJson(writer, customScalarAdapters,
          value.selected_shipping_method)
      writer.name("available_shipping_methods")
      CartFragmentImpl_ResponseAdapter.Available_shipping_method.obj().list().nullable().toJson(writer, customScalarAdapters, value.available_shipping_methods)
      // Address fragment keys are written without a name into the same object, after
      // available_shipping_methods.
      CartAddressFragmentImpl_ResponseAdapter.CartAddressFragment.toJson(writer, customScalarAdapters, value.cartAddressFragment)
    }
  }

  /**
   * A value-only discount reached through nullable() from Prices; the value inside may be null
   * too.
   */
  object Total_item_discount : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Total_item_discount> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "value"
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Total_item_discount {
      var value: Double? = null

      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> value = NullableDoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Total_item_discount(
        value = value
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Total_item_discount
    ) {
      writer.name("value")
      NullableDoubleAdapter.toJson(writer, customScalarAdapters, value.value)
    }
  }
}
