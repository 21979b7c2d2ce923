/*
 * Converts the JSON response of the customer payment info query into CustomerPaymentInfoQuery
 * model objects and writes those objects back out as JSON. Data reads the top-level customer key
 * through Customer, which reads the scalar fields and hands each entry of the addresses array to
 * Address, and Address passes the same address object on to the address fragment adapter. Each
 * fromJson matches keys against its RESPONSE_NAMES list with selectName, holds the values in local
 * nullable variables and builds the model once the loop ends. Each toJson writes the same keys in
 * the same order as its list.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfoQuery
import com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragmentImpl_ResponseAdapter
import com.pelrira.core.network.store.graphql.data.type.SubscribeStatusEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.SubscribeStatusEnum_ResponseAdapter

object CustomerPaymentInfoQuery_ResponseAdapter {
  object Data : Adapter<CustomerPaymentInfoQuery.Data> {
      /**
       * The position of each name here is the index that selectName returns and that the when
       * branch below matches on.
       */
      private val RESPONSE_NAMES = listOf("customer")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CustomerPaymentInfoQuery.Data {
          var _customer: CustomerPaymentInfoQuery.Customer? = null
          // The loop ends as soon as selectName returns an index that no branch handles.
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj() opens and closes the customer JSON object around Customer.fromJson, and
                  // nullable() turns a JSON null into a null customer.
                  0 -> _customer = Customer.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // If the customer key never appears, customer stays null and no error is raised.
          return CustomerPaymentInfoQuery.Data(
              _customer
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CustomerPaymentInfoQuery.Data) {
          writer.name("customer")
          Customer.obj().nullable().toJson(writer, customScalarAdapters, value.customer)
      }
  }

  object Address : Adapter<CustomerPaymentInfoQuery.Address> {
      private val RESPONSE_NAMES = listOf("__typename")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CustomerPaymentInfoQuery.Address {
          var _typename: String? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // __typename is read with the non-nullable StringAdapter, so a JSON null here
                  // fails instead of producing null.
                  0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }
          // Rewind so the fragment adapter reads the same object again
          reader.rewind()
          // The fragment adapter reads every field it needs from the rewound object, including the
          // fields that the loop above never consumed.
          val customerAddressFragment = CustomerAddressFragmentImpl_ResponseAdapter.CustomerAddressFragment.fromJson(reader, customScalarAdapters)

          // A missing __typename is reported through missingField only after the fragment has
          // already been read.
          return CustomerPaymentInfoQuery.Address(
              __typename = _typename ?: missingField(reader, "__typename"),
              customerAddressFragment = customerAddressFragment
          )
      }

      /**
       * The fragment adapter writes its fields into the same object right after __typename, so the
       * output is one flat address object rather than a nested one.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CustomerPaymentInfoQuery.Address) {
          writer.name("__typename")
          StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
          CustomerAddressFragmentImpl_ResponseAdapter.CustomerAddressFragment.toJson(writer, customScalarAdapters, value.customerAddressFragment)
      }
  }

  object Customer : Adapter<CustomerPaymentInfoQuery.Customer> {
      /**
       * Adding a field means adding its name here, a matching branch at the same index, and the
       * value in the constructor call; for example, taxvat sits at index 11 and is handled by
       * branch 11.
       */
      private val RESPONSE_NAMES = listOf("allow_remote_shopping_assistance", "date_of_birth", "default_billing", "default_shipping", "email", "firstname", "is_subscribed", "lastname", "middlename", "prefix", "suffix", "taxvat", "addresses", "subscribe_status")

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CustomerPaymentInfoQuery.Customer {
          var _allow_remote_shopping_assistance: Boolean? = null
          var _date_of_birth: String? = null
          var _default_billing: String? = null
          var _default_shipping: String? = null
          var _email: String? = null
          var _firstname: String? = null
          var _is_subscribed: Boolean? = null
          var _lastname: String? = null
          var _middlename: String? = null
          var _prefix: String? = null
          var _suffix: String? = null
          var _taxvat: String? = null
          var _addresses: List<CustomerPaymentInfoQuery.Address?>? = null
          var _subscribe_status: SubscribeStatusEnum? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // This is the only field read with a non-nullable adapter, because the model
                  // requires it.
                  0 -> _allow_remote_shopping_assistance = BooleanAdapter.fromJson(reader, customScalarAdapters)
                  1 -> _date_of_birth = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  2 -> _default_billing = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  3 -> _default_shipping = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  4 -> _email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  5 -> _firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  6 -> _is_subscribed = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                  7 -> _lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  8 -> _middlename = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  9 -> _prefix = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  10 -> _suffix = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  11 -> _taxvat = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  // addresses is a nullable list whose items are also nullable. A JSON null gives
                  // a null list, and [null, {...}] gives a two-item list whose first item is null.
                  // obj(true) asks for each address object to be buffered, which the rewind in
                  // Address relies on.
                  12 -> _addresses = Address.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                  13 -> _subscribe_status = SubscribeStatusEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          // The arguments are positional, so their order must follow the parameter order of
          // CustomerPaymentInfoQuery.Customer. A missing allow_remote_shopping_assistance raises
          // through missingField, while any other absent key, such as email, simply stays null.
          return CustomerPaymentInfoQuery.Customer(
              _allow_remote_shopping_assistance ?: missingField(reader, "allow_remote_shopping_assistance"),
              _date_of_birth,
              _default_billing,
              _default_shipping,
              _email,
              _firstname,
              _is_subscribed,
              _lastname,
              _middlename,
              _prefix,
              _suffix,
              _taxvat,
              _addresses,
              _subscribe_status
          )
      }

      /**
       * All fourteen keys are always written, in the same order as RESPONSE_NAMES, and null values
       * are written as JSON null rather than left out.
       */
      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CustomerPaymentInfoQuery.Customer) {
          writer.name("allow_remote_shopping_assistance")
          BooleanAdapter.toJson(writer, customScalarAdapters, value.allow_remote_shopping_assistance)
          writer.name("date_of_birth")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.date_of_birth)
          writer.name("default_billing")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.default_billing)
          writer.name("default_shipping")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.default_shipping)
          writer.name("email")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
          writer.name("firstname")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
          writer.name("is_subscribed")
          NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.is_subscribed)
          writer.name("lastname")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
          writer.name("middlename")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.middlename)
          writer.name("prefix")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.prefix)
          writer.name("suffix")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.suffix)
          writer.name("taxvat")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.taxvat)
          writer.name("addresses")
          // This uses the same adapter chain as fromJson, so a list read from JSON is written back
          // in the same shape.
          Address.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.addresses)
          writer.name("subscribe_status")
          SubscribeStatusEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.subscribe_status)
      }
  }
}
