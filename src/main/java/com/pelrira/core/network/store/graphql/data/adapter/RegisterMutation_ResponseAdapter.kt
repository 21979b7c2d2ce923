/*
 * Converts the registration mutation's JSON response into RegisterMutation objects and back. Data
 * reads an optional "createCustomerV2" object. CreateCustomerV2 then requires both a "tokens"
 * object and a "customer" object, read by Tokens and Customer. Tokens requires its three token
 * fields and a "passphrases" array. Passphrase reads each array element twice from a buffered
 * object: once for __typename and, after a rewind, through the PassphraseFragment adapter. All
 * Customer fields are optional. Writing mirrors reading, with names emitted in a fixed order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.fragment.PassphraseFragmentImpl_ResponseAdapter

object RegisterMutation_ResponseAdapter {
  object Data : Adapter<RegisterMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "createCustomerV2"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Data {
      var _createCustomerV2: RegisterMutation.CreateCustomerV2? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A missing key or a JSON null leaves createCustomerV2 null, with no missingField check
          // at this level.
          0 -> _createCustomerV2 = RegisterMutation_ResponseAdapter.CreateCustomerV2.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RegisterMutation.Data(
        createCustomerV2 = _createCustomerV2
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Data) {
      writer.name("createCustomerV2")
      RegisterMutation_ResponseAdapter.CreateCustomerV2.obj().nullable().toJson(writer, customScalarAdapters, value.createCustomerV2)
    }
  }

  object CreateCustomerV2 : Adapter<RegisterMutation.CreateCustomerV2> {
    /**
     * selectName returns the position in this list, so 0 is "tokens" and 1 is "customer" in the
     * branches below.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "tokens",
      "customer"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.CreateCustomerV2 {
      var _tokens: RegisterMutation.Tokens? = null
      var _customer: RegisterMutation.Customer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both objects use obj() without nullable(), so each field must hold a JSON object
          // rather than null.
          0 -> _tokens = RegisterMutation_ResponseAdapter.Tokens.obj().fromJson(reader, customScalarAdapters)
          1 -> _customer = RegisterMutation_ResponseAdapter.Customer.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws. These checks run after the loop, so the two fields may arrive in
      // either order. A response lacking both fields fails on "tokens" before "customer" is
      // checked.
      if (_tokens == null) {
        missingField(reader, "tokens")
      }
      if (_customer == null) {
        missingField(reader, "customer")
      }
      return RegisterMutation.CreateCustomerV2(
        tokens = _tokens,
  	        customer = _customer
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.CreateCustomerV2) {
      writer.name("tokens")
      // Both nested objects are written unconditionally, matching the non-null requirement on
      // reading.
      RegisterMutation_ResponseAdapter.Tokens.obj().toJson(writer, customScalarAdapters, value.tokens)
      writer.name("customer")
      RegisterMutation_ResponseAdapter.Customer.obj().toJson(writer, customScalarAdapters, value.customer)
    }
  }

  object Customer : Adapter<RegisterMutation.Customer> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "email",
      "firstname",
      "lastname"
    )

    /**
     * Every field goes through a Nullable adapter and none is checked afterwards. An empty object
     * {} therefore produces a Customer whose four fields are all null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Customer {
      var _id: Int? = null
      var _email: String? = null
      var _firstname: String? = null
      var _lastname: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _email = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RegisterMutation.Customer(
        id = _id,
        email = _email,
        firstname = _firstname,
        lastname = _lastname
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Customer) {
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("email")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.email)
      writer.name("firstname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
      writer.name("lastname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
    }
  }

  object Passphrase : Adapter<RegisterMutation.Passphrase> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Passphrase {
      // Only __typename is read in this pass; the passphrase's other fields are read by the
      // fragment adapter after the rewind.
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The rewind depends on Tokens reading passphrases with obj(true), which buffers each
      // element. Without that buffering, the reader could not return to the start of the object
      // for the fragment.
      reader.rewind()
      val passphraseFragment = PassphraseFragmentImpl_ResponseAdapter.PassphraseFragment.fromJson(reader, customScalarAdapters)
      // This check comes after the fragment parse, so a missing __typename is reported only once
      // the fragment has already read the object.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return RegisterMutation.Passphrase(
        __typename = __typename,
  	      passphraseFragment = passphraseFragment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Passphrase) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Fragment fields are written into the same object after __typename. The braces come from
      // the obj(true) wrapper used in Tokens.
      PassphraseFragmentImpl_ResponseAdapter.PassphraseFragment.toJson(writer, customScalarAdapters, value.passphraseFragment)
    }
  }

  object Tokens : Adapter<RegisterMutation.Tokens> {
    /**
     * Indices 0 to 3 returned by selectName follow this order and must match the branches below.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "access_token",
      "refresh_token",
      "expires_in",
      "passphrases"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RegisterMutation.Tokens {
      var _access_token: String? = null
      var _refresh_token: String? = null
      var _expires_in: Int? = null
      var _passphrases: List<RegisterMutation.Passphrase?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _access_token = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _refresh_token = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _expires_in = IntAdapter.fromJson(reader, customScalarAdapters)
          // The array itself is required, but each element may be null. [null, {…}] gives a
          // two-element list that starts with null. "passphrases": null is not accepted, because
          // the list has no outer nullable().
          3 -> _passphrases = RegisterMutation_ResponseAdapter.Passphrase.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      if (_access_token == null) {
        missingField(reader, "access_token")
      }
      if (_refresh_token == null) {
        missingField(reader, "refresh_token")
      }
      if (_expires_in == null) {
        missingField(reader, "expires_in")
      }
      // An empty array passes this check, since only an absent key leaves _passphrases null.
      if (_passphrases == null) {
        missingField(reader, "passphrases")
      }
      return RegisterMutation.Tokens(
        access_token = _access_token,
  	        refresh_token = _refresh_token,
  	        expires_in = _expires_in,
  	        passphrases = _passphrases
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RegisterMutation.Tokens) {
      writer.name("access_token")
      StringAdapter.toJson(writer, customScalarAdapters, value.access_token)
      writer.name("refresh_token")
      StringAdapter.toJson(writer, customScalarAdapters, value.refresh_token)
      writer.name("expires_in")
      IntAdapter.toJson(writer, customScalarAdapters, value.expires_in)
      writer.name("passphrases")
      // This uses the same adapter chain as reading, so each element is written through the
      // buffered wrapper and may be written as null.
      RegisterMutation_ResponseAdapter.Passphrase.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.passphrases)
    }
  }
}
