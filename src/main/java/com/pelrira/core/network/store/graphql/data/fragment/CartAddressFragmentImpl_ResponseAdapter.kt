/*
 * Converts the cart address fragment between Apollo GraphQL JSON and its Kotlin data class. The
 * outer adapter reads and writes the address fields and hands the nested "region" and "country"
 * objects to the sibling Region and Country adapters through obj(). Required fields that never
 * appear raise an error through missingField, while nullable ones stay null. None of the adapters
 * opens or closes a JSON object itself, so each must run inside an object that the caller has
 * already opened, as the obj() wrapper does.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Holds three adapters, and the outer CartAddressFragment adapter depends on the other two for its
 * nested objects.
 */
object CartAddressFragmentImpl_ResponseAdapter {
  object CartAddressFragment :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment> {
    /**
     * selectName returns a position in this list, so the order must match the when branches in
     * fromJson; for example, "street" sits at index 4 and is read as a list.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "uid",
      "vat_id",
      "firstname",
      "lastname",
      "street",
      "city",
      "company",
      "region",
      "postcode",
      "telephone",
      "country"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment {
      // Every local starts as null so that, after the loop, a required field that never appeared
      // can be told apart from one that did.
      var uid: String? = null
      var vat_id: String? = null
      var firstname: String? = null
      var lastname: String? = null
      var street: List<String>? = null
      var city: String? = null
      var company: String? = null
      var region: com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Region? = null
      var postcode: String? = null
      var telephone: String? = null
      var country: com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Country? = null
      // Each pass reads one field. Any result from selectName that is not a listed index ends the
      // loop, and with it the object.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> uid = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> vat_id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> firstname = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> lastname = StringAdapter.fromJson(reader, customScalarAdapters)
          // list() wraps StringAdapter to read a JSON array element by element, so street is a
          // non-null list of non-null strings.
          4 -> street = StringAdapter.list().fromJson(reader, customScalarAdapters)
          5 -> city = StringAdapter.fromJson(reader, customScalarAdapters)
          6 -> company = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // nullable() accepts a JSON null for region, while obj() reads a present value as a
          // nested object through the Region adapter.
          7 -> region = Region.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> postcode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          9 -> telephone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Unlike region, country has no nullable() wrapper, because the fragment requires it.
          10 -> country = Country.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If uid, firstname, lastname, street, city or country is missing, missingField raises an
      // error that names the field. vat_id, company, region, postcode and telephone are passed on
      // as null.
      return com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment(
        uid = uid ?: missingField(reader, "uid"),
        vat_id = vat_id,
        firstname = firstname ?: missingField(reader, "firstname"),
        lastname = lastname ?: missingField(reader, "lastname"),
        street = street ?: missingField(reader, "street"),
        city = city ?: missingField(reader, "city"),
        company = company,
        region = region,
        postcode = postcode,
        telephone = telephone,
        country = country ?: missingField(reader, "country")
      )
    }

    /**
     * Writes the fields in the same order as RESPONSE_NAMES, each with the adapter that matches
     * its nullability, so that fromJson can read the output back into an equal object.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment,
    ) {
      writer.name("uid")
      StringAdapter.toJson(writer, customScalarAdapters, value.uid)

      writer.name("vat_id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.vat_id)

      writer.name("firstname")
      StringAdapter.toJson(writer, customScalarAdapters, value.firstname)

      writer.name("lastname")
      StringAdapter.toJson(writer, customScalarAdapters, value.lastname)

      writer.name("street")
      StringAdapter.list().toJson(writer, customScalarAdapters, value.street)

      writer.name("city")
      StringAdapter.toJson(writer, customScalarAdapters, value.city)

      writer.name("company")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.company)

      writer.name("region")
      // When region is null, this writes a JSON null instead of skipping the key.
      Region.obj().nullable().toJson(writer, customScalarAdapters, value.region)

      writer.name("postcode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.postcode)

      writer.name("telephone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.telephone)

      writer.name("country")
      Country.obj().toJson(writer, customScalarAdapters, value.country)
    }
  }

  /**
   * Both fields of the nested country object are required.
   */
  object Country :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Country> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "code",
      "label"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Country {
      var code: String? = null
      var label: String? = null
      // Uses the same read loop as the outer adapter, matching keys against a list of two names.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> code = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> label = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An object that lacks code or label fails here through missingField.
      return com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Country(
        code = code ?: missingField(reader, "code"),
        label = label ?: missingField(reader, "label")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Country,
    ) {
      writer.name("code")
      StringAdapter.toJson(writer, customScalarAdapters, value.code)

      writer.name("label")
      StringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }

  /**
   * Every field of the nested region object is optional, and region_id is read as an integer.
   */
  object Region :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Region> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "code",
      "region_id",
      "label"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Region {
      var code: String? = null
      var region_id: Int? = null
      var label: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> region_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> label = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // With no missingField checks, an empty region object still yields a Region whose code,
      // region_id and label are all null.
      return com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Region(
        code = code,
        region_id = region_id,
        label = label
      )
    }

    /**
     * Always writes all three keys, and null values come out as JSON nulls.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment.Region,
    ) {
      writer.name("code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.code)

      writer.name("region_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.region_id)

      writer.name("label")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.label)
    }
  }
}
