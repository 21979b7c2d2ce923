/*
 * Converts the JSON response of the default Nova Poshta cities query into
 * NovaPoshtaDefaultCitiesQuery model objects and back. Data expects a required top-level
 * "novaPoshtaDefaultCities" array and reads each element with NovaPoshtaDefaultCity. The city
 * adapter has the same six fields as the cities query's City, but lists them in another order, so
 * its selectName indices differ. Only the array itself and "address_delivery_allowed" are
 * required; the text fields may be null or absent.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.NovaPoshtaDefaultCitiesQuery

object NovaPoshtaDefaultCitiesQuery_ResponseAdapter {
  object Data : Adapter<NovaPoshtaDefaultCitiesQuery.Data> {
    /**
     * The list index of each name is the branch number that fromJson handles, so this list and the
     * when block must change together.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "novaPoshtaDefaultCities"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NovaPoshtaDefaultCitiesQuery.Data {
      var _novaPoshtaDefaultCities: List<NovaPoshtaDefaultCitiesQuery.NovaPoshtaDefaultCity>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Here the array is not wrapped in nullable(), so a JSON null for this key fails while
          // reading, not at the missingField check.
          0 -> _novaPoshtaDefaultCities = NovaPoshtaDefaultCity.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An absent key ends the parse, but an empty array gives Data with an empty list.
      return NovaPoshtaDefaultCitiesQuery.Data(
        novaPoshtaDefaultCities = _novaPoshtaDefaultCities ?: missingField(reader, "novaPoshtaDefaultCities")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: NovaPoshtaDefaultCitiesQuery.Data
    ) {
      writer.name("novaPoshtaDefaultCities")
      // Writes the array with the same obj() and list() wrappers used for reading, one object per
      // city.
      NovaPoshtaDefaultCity.obj().list().toJson(writer, customScalarAdapters, value.novaPoshtaDefaultCities)

    }
  }

  object NovaPoshtaDefaultCity : Adapter<NovaPoshtaDefaultCitiesQuery.NovaPoshtaDefaultCity> {
    /**
     * Here "area" is index 0 and "address_delivery_allowed" is index 4, unlike the cities query,
     * so branch numbers must not be copied between the two adapters.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "area",
        "ref",
        "main_description",
        "full_description",
        "address_delivery_allowed",
        "region"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NovaPoshtaDefaultCitiesQuery.NovaPoshtaDefaultCity {
      var _area: String? = null
      var _ref: String? = null
      var _main_description: String? = null
      var _full_description: String? = null
      var _address_delivery_allowed: Boolean? = null
      var _region: String? = null
      while (true) {
        // Keys may come in any order and repeats overwrite earlier values; any result other than a
        // known index, including the end of the object, leaves the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _area = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _ref = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _main_description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _full_description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // This is the only required field in a city; the other five use NullableStringAdapter
          // and stay null when absent.
          4 -> _address_delivery_allowed = BooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> _region = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // For example, {"area":"X","address_delivery_allowed":false} builds a city with area "X",
      // the flag false and ref, both descriptions and region null.
      return NovaPoshtaDefaultCitiesQuery.NovaPoshtaDefaultCity(
        area = _area,
        ref = _ref,
        main_description = _main_description,
        full_description = _full_description,
        address_delivery_allowed = _address_delivery_allowed ?: missingField(reader, "address_delivery_allowed"),
        region = _region
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: NovaPoshtaDefaultCitiesQuery.NovaPoshtaDefaultCity
    ) {
      writer.name("area")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.area)
      writer.name("ref")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.ref)
      writer.name("main_description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.main_description)
      writer.name("full_description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.full_description)
      writer.name("address_delivery_allowed")
      // Keys are written in RESPONSE_NAMES order, and null text fields are written as JSON nulls
      // rather than left out.
      BooleanAdapter.toJson(writer, customScalarAdapters, value.address_delivery_allowed)
      writer.name("region")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.region)
    }
  }
}
