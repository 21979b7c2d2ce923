package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.DoubleAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * The CartFragment JSON object also carries the CartPricesFragment keys. Both adapters read and
 * write that one object.
 */
object CartFragmentImpl_ResponseAdapter {
  object CartFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartFragment> {
    /**
     * Indices must match the when branches below. The CartPricesFragment keys are left out here
     * because that adapter reads them itself.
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
     * Required fields are checked only after the loop, so they may appear in any order in the
     * object.
     */
    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.CartFragment {
      var __typename: String? = null
      var id: String? = null
      var email: String? = null
      var is_virtual: Boolean? = null
      var is_billing_require: Boolean? = null
      var free_shipping_hints_message: String? = null
      var allow_paypal_express: Boolean? = null
      var no_refund_consent_required: Boolean? = null
      var brief_information_messages:
          List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Brief_information_message?>? =
          null
      var items: List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Item?>? =
          null
      var total_quantity: Double? = null
      var shipping_addresses:
          List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Shipping_address?>? =
          null
      var available_payment_methods:
          List<com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Available_payment_method?>? =
          null
      var selected_payment_method:
          com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Selected_payment_method? =
          null
      var billing_address: com.pelrira.core.network.store.graphql.data.fragment.CartFragment.Billing_address? =
          null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The non-nullable adapters reject an explicit JSON null. An absent key stays null here
          // and fails only when the object is built below.
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> is_virtual = BooleanAdapter.fromJson(reader, customScalarAdapters)
          4 -> is_billing_require = BooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> free_shipping_hints_message = StringAdapter.fromJson(reader, customScalarAdapters)
          6 -> allow_paypal_express = BooleanAdapter.fromJson(reader, customScalarAdapters)
          7 -> no_refund_consent_required = BooleanAdapter.fromJson(reader, customScalarAdapters)
          // Both the list and each of its elements may be null.
          8 -> brief_information_messages =
              Brief_information_message.obj().nullable().list().nullable().fromJson(reader,
                  customScalarAdapters)
          // obj(true) buffers each element first, so that element's adapter can rewind within it.
          9 -> items = Item.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          10 -> total_quantity = DoubleAdapter.fromJson(reader, customScalarAdapters)
          // This list is non-null but its elements are nullable. An empty array is accepted, while
          // a null or missing list fails.
          11 -> shipping_addresses = Shipping_address.obj(true).nullable().list().fromJson(reader,
              customScalarAdapters)
          12 -> available_payment_methods =
              Available_payment_method.obj().nullable().list().nullable().fromJson(reader,
                  customScalarAdapters)
          13 -> selected_payment_method = Selected_payment_method.obj().nullable().fromJson(reader,
              customScalarAdapters)
          14 -> billing_address = Billing_address.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // The price fields sit in this same object, so the reader goes back to its start and the
      // fragment adapter reads it again, keeping only its own keys. Without the rewind the reader
      // would be at the end and the fragment would see nothing.
      reader.rewind()
      val cartPricesFragment =
          CartPricesFragmentImpl_ResponseAdapter.CartPricesFragment.fromJson(reader,
              customScalarAdapters)
      // missingField throws for each absent required key and names that key. Optional fields pass
      // through as null.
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

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CartFragment,
    ) {
      // Keys are written in RESPONSE_NAMES order, and nullable values are written as explicit
      // nulls.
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
      writer.name("brief_information_messages")
      Brief_information_message.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.brief_information_messages)
      writer.name("items")
      Item.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
      writer.name("total_quantity")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.total_quantity)
      writer.name("shipping_addresses")
      Shipping_address.obj(true).nullable().list().toJson(writer, customScalarAdapters,
          value.shipping_addresses)
      writer.name("available_payment_methods")
      Available_payment_method.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.available_payment_methods)
      writer.name("selected_payment_method")
      Selected_payment_method.obj().nullable().toJson(writer, customScalarAdapters,
          value.selected_payment_method)
      writer.name("billing_address")
      Billing_address.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.billing_address)
      // The fragment's fields go into the same object with no key of their own. This mirrors the
      // rewind in fromJson, so a later read finds both sets side by side.
      CartPricesFragmentImpl_ResponseAdapter.CartPricesFragment.toJson(writer,
          customScalarAdapters, value.cartPricesFragment)
    }
  }
}
