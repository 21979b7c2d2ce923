/*
 * Converts OrderAddressFragment between JSON and a Kotlin object through one Apollo adapter.
 * fromJson collects the nine fields by name into local variables and then builds the fragment, and
 * toJson writes them back in a fixed order. Every property is nullable, so a missing key never
 * fails the read and only leaves that property null. The adapter reads and writes bare fields, so
 * the caller must already be inside the JSON object.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum
import com.pelrira.core.network.store.graphql.data.type.adapter.CountryCodeEnum_ResponseAdapter

object OrderAddressFragmentImpl_ResponseAdapter {
  // Fully qualified: inside this object the simple name refers to the adapter itself.
  object OrderAddressFragment : Adapter<com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment> {
    /**
     * Each position here is the index that the when in fromJson matches, so the list and the
     * branches must stay aligned.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "firstname",
      "lastname",
      "street",
      "city",
      "company",
      "region",
      "postcode",
      "telephone",
      "country_code"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment {
      var firstname: String? = null
      var lastname: String? = null
      var street: List<String?>? = null
      var city: String? = null
      var company: String? = null
      var region: String? = null
      var postcode: String? = null
      var telephone: String? = null
      var country_code: CountryCodeEnum? = null
      // Stops once selectName returns an index outside 0–8. Keys may come in any order, and a
      // repeated key overwrites the earlier value.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> firstname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> lastname = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // Example: "street": ["1 Main St", null] becomes a two-element list whose second line is
          // null, while "street": null gives a null list.
          2 -> street = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
          3 -> city = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> company = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> region = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          6 -> postcode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          7 -> telephone = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // The nullable wrapper turns a JSON null into a null country_code and leaves any other
          // value to CountryCodeEnum_ResponseAdapter.
          8 -> country_code = CountryCodeEnum_ResponseAdapter.nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No missingField checks are needed here because the constructor accepts null for every
      // property.
      return com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment(
        firstname = firstname,
        lastname = lastname,
        street = street,
        city = city,
        company = company,
        region = region,
        postcode = postcode,
        telephone = telephone,
        country_code = country_code
      )
    }

    /**
     * Writes all nine keys in RESPONSE_NAMES order, including those whose value is null, so the
     * output always carries the full set of fields.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment
    ) {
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
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.region)
      writer.name("postcode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.postcode)
      writer.name("telephone")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.telephone)
      writer.name("country_code")
      CountryCodeEnum_ResponseAdapter.nullable().toJson(writer, customScalarAdapters, value.country_code)
    }
  }
}
