/*
 * Converts the JSON response of the Nova Poshta cities query into NovaPoshtaCitiesQuery model
 * objects and writes those objects back to JSON. Data reads the top-level object and hands the
 * nullable "novaPoshtaCities" object to NovaPoshtaCities. That adapter reads its "cities" array
 * element by element through City. Each fromJson reads whatever fields appear, in any order, and
 * builds the model only after the object ends. Non-null fields that never appear stop the parse
 * through missingField.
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
import com.pelrira.core.network.store.graphql.data.NovaPoshtaCitiesQuery

object NovaPoshtaCitiesQuery_ResponseAdapter {
  object Data : Adapter<NovaPoshtaCitiesQuery.Data> {
    /**
     * The position of each name in this list is the index that selectName returns, so it must
     * match the numbered branches in fromJson.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "novaPoshtaCities"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NovaPoshtaCitiesQuery.Data {
      var _novaPoshtaCities: NovaPoshtaCitiesQuery.NovaPoshtaCities? = null
      while (true) {
        // Known names come back as their list index, and the object may list them in any order;
        // any other result, including the end of the object, leaves the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // The obj() wrapper opens and closes the nested object, and nullable() lets a JSON null
          // become a null field instead of failing.
          0 -> _novaPoshtaCities = NovaPoshtaCities.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No missingField check is made here, so a response without the key still gives Data with
      // novaPoshtaCities set to null.
      return NovaPoshtaCitiesQuery.Data(
        novaPoshtaCities = _novaPoshtaCities
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: NovaPoshtaCitiesQuery.Data
    ) {
      writer.name("novaPoshtaCities")
      // Unlike fromJson, this always writes the key, so a null value comes out as an explicit JSON
      // null.
      NovaPoshtaCities.obj().nullable().toJson(writer, customScalarAdapters, value.novaPoshtaCities)
    }
  }

  object City : Adapter<NovaPoshtaCitiesQuery.City> {
    /**
     * The indices run 0 for "ref" through 5 for "address_delivery_allowed", matching the when
     * branches below.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "ref",
        "full_description",
        "main_description",
        "area",
        "region",
        "address_delivery_allowed"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NovaPoshtaCitiesQuery.City {
      var _ref: String? = null
      var _full_description: String? = null
      var _main_description: String? = null
      var _area: String? = null
      var _region: String? = null
      var _address_delivery_allowed: Boolean? = null
      while (true) {
        // If a key appears twice, the later value replaces the earlier one, because each branch
        // simply assigns.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _ref = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _full_description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _main_description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _area = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _region = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // This is the only field read with the non-null BooleanAdapter; the five text fields may
          // be null or absent.
          5 -> _address_delivery_allowed = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // For example, {"ref":"a1","address_delivery_allowed":true} gives a City with ref "a1", the
      // flag true and the other four fields null, while leaving out the flag ends in missingField.
      return NovaPoshtaCitiesQuery.City(
        ref = _ref,
        full_description = _full_description,
        main_description = _main_description,
        area = _area,
        region = _region,
        address_delivery_allowed = _address_delivery_allowed ?: missingField(reader, "address_delivery_allowed")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: NovaPoshtaCitiesQuery.City
    ) {
      writer.name("ref")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.ref)
      writer.name("full_description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.full_description)
      writer.name("main_description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.main_description)
      writer.name("area")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.area)
      writer.name("region")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.region)
      writer.name("address_delivery_allowed")
      // Fields are written in the same order as RESPONSE_NAMES, so a City read and then written
      // keeps a fixed key order.
      BooleanAdapter.toJson(writer, customScalarAdapters, value.address_delivery_allowed)
    }
  }

  object NovaPoshtaCities : Adapter<NovaPoshtaCitiesQuery.NovaPoshtaCities> {
    /**
     * There is one name, so selectName returns index 0 for "cities".
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "cities"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NovaPoshtaCitiesQuery.NovaPoshtaCities {
      var _cities: List<NovaPoshtaCitiesQuery.City>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The list() wrapper walks the JSON array and hands each element to City.obj(), so one
          // bad element fails the whole list.
          0 -> _cities = City.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An empty array still passes this check, because only an absent "cities" key leaves the
      // variable null.
      return NovaPoshtaCitiesQuery.NovaPoshtaCities(
        cities = _cities ?: missingField(reader, "cities")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: NovaPoshtaCitiesQuery.NovaPoshtaCities
    ) {
      writer.name("cities")
      // Writes the array through the same obj() and list() wrappers that fromJson uses to read it.
      City.obj().list().toJson(writer, customScalarAdapters, value.cities)

    }
  }
}
