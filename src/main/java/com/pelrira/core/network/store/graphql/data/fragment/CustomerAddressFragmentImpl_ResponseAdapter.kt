/*
 * Converts customer address JSON into CustomerAddressFragment values and back, with a second
 * adapter for the nested region object. The outer fromJson reads fields by their index in
 * RESPONSE_NAMES. At index 7 it hands the reader to Region wrapped by obj() and nullable(), which
 * open the inner object or accept a JSON null. The street list and country code also go through
 * composed adapters. toJson writes the thirteen fields in list order with the same adapters, so
 * its output reads back through fromJson field for field. Neither top-level method opens or closes
 * the outer object.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CountryCodeEnum_ResponseAdapter

object CustomerAddressFragmentImpl_ResponseAdapter {
  object CustomerAddressFragment :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment> {
    /**
     * Indexes in this list must line up with the when branches in fromJson: "street" at 4 goes to
     * the list adapter and "region" at 7 to the Region adapter, so moving a name here without
     * renumbering would feed a value to the wrong adapter.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "vat_id",
        "firstname",
        "lastname",
        "street",
        "city",
        "company",
        "region",
        "postcode",
        "telephone",
        "country_code",
        "default_billing",
        "default_shipping"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) :
        com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment {
      // All thirteen fields start as null and none is checked afterwards, so a response missing
      // any of these names still yields a value, with those fields null.
      var _id: Int? = null
      var _vat_id: String? = null
      var _firstname: String? = null
      var _lastname: String? = null
      var _street: List<String?>? = null
      var _city: String? = null
      var _company: String? = null
      var _region: com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment.Region? =
          null
      var _postcode: String? = null
      var _telephone: String? = null
      var _country_code: CountryCodeEnum? = null
      var _default_billing: Boolean? = null
      var _default_shipping: Boolean? = null
      // Fields may arrive in any order since each branch is chosen by the name's index rather than
      // its position; a repeated name overwrites the earlier value.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> _vat_id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The outer nullable() takes a JSON null as a null list, and the inner
          // NullableStringAdapter allows null entries, so ["1 Main St", null] becomes a
          // two-element list whose second entry is null.
          4 -> _street =
              NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          5 -> _city = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> _company = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // obj() opens and closes the nested object around Region.fromJson, and nullable()
          // returns null for a JSON null without calling it.
          7 -> _region =
              Region.obj().nullable().fromJson(reader, customScalarAdapters)
          8 -> _postcode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          9 -> _telephone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The enum adapter is wrapped in nullable() so a JSON null country code stays null
          // rather than reaching the enum conversion.
          10 -> _country_code =
              CountryCodeEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          11 -> _default_billing =
              NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          12 -> _default_shipping =
              NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment(
        id = _id,
        vat_id = _vat_id,
        firstname = _firstname,
        lastname = _lastname,
        street = _street,
        city = _city,
        company = _company,
        region = _region,
        postcode = _postcode,
        telephone = _telephone,
        country_code = _country_code,
        default_billing = _default_billing,
        default_shipping = _default_shipping
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment
    ) {
      writer.name("id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("vat_id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.vat_id)
      writer.name("firstname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.firstname)
      writer.name("lastname")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.lastname)
      writer.name("street")
      NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.street)
      writer.name("city")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.city)
      writer.name("company")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.company)
      writer.name("region")
      // Writes either null or a nested object with the three region fields, mirroring the read
      // path at index 7.
      Region.obj().nullable().toJson(writer, customScalarAdapters, value.region)
      writer.name("postcode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.postcode)
      writer.name("telephone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.telephone)
      writer.name("country_code")
      CountryCodeEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.country_code)
      writer.name("default_billing")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.default_billing)
      writer.name("default_shipping")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.default_shipping)
    }
  }

  object Region :
      Adapter<com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment.Region> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "region_code",
        "region_id",
        "region"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) :
        com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment.Region {
      // Region has no required field, so an empty object {} gives a Region whose three fields are
      // all null, which differs from the whole region being null.
      var _region_code: String? = null
      var _region_id: Int? = null
      var _region: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _region_code = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _region_id = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _region = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment.Region(
        region_code = _region_code,
        region_id = _region_id,
        region = _region
      )
    }

    /**
     * Writes only the three name-value pairs; the surrounding braces come from the obj() wrapper
     * used for the region field.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment.Region
    ) {
      writer.name("region_code")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.region_code)
      writer.name("region_id")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.region_id)
      writer.name("region")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.region)
    }
  }
}
