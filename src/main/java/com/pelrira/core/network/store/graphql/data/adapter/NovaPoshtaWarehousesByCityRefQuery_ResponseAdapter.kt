/*
 * Converts the JSON result of the warehouses-by-city-ref query into the query's Data and item
 * types, and back again. Data reads and writes the single top-level key as an array of objects. It
 * hands each element to NovaPoshtaWarehousesByCityRef, which reads and writes four string fields.
 * Both adapters are stateless objects, and all per-call state lives in local variables inside
 * fromJson.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.NovaPoshtaWarehousesByCityRefQuery

object NovaPoshtaWarehousesByCityRefQuery_ResponseAdapter {
  public object Data : Adapter<NovaPoshtaWarehousesByCityRefQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf<String>("novaPoshtaWarehousesByCityRef")

    override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
    ): NovaPoshtaWarehousesByCityRefQuery.Data {
      // Stays null until the key is read, so a response without it falls through to missingField
      // below.
      var _novaPoshtaWarehousesByCityRef: List<NovaPoshtaWarehousesByCityRefQuery.NovaPoshtaWarehousesByCityRef>? = null
      loop@ while (true) {
        // selectName returns 0 only for the one known key, and any other result ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() handles each element's braces and list() the surrounding array, so the element
          // adapter only sees field values.
          0 -> _novaPoshtaWarehousesByCityRef = NovaPoshtaWarehousesByCityRef.obj().list()
              .fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // missingField is reached only when the key never appeared; an empty array in the response
      // still yields an empty list.
      return NovaPoshtaWarehousesByCityRefQuery.Data(
        novaPoshtaWarehousesByCityRef = _novaPoshtaWarehousesByCityRef ?: missingField(reader, "novaPoshtaWarehousesByCityRef")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: NovaPoshtaWarehousesByCityRefQuery.Data
    ) {
      // Writes the key and then the array of objects, the same shape fromJson reads.
      writer.name("novaPoshtaWarehousesByCityRef")
      NovaPoshtaWarehousesByCityRef.obj().list().toJson(writer,
          customScalarAdapters, value.novaPoshtaWarehousesByCityRef)
    }
  }

  public object NovaPoshtaWarehousesByCityRef :
      Adapter<NovaPoshtaWarehousesByCityRefQuery.NovaPoshtaWarehousesByCityRef> {
    /**
     * Each index that selectName returns picks the branch with the same number, so this order must
     * match the when below; for example, 2 means city_type.
     */
    private val RESPONSE_NAMES: List<String> = listOf<String>(
        "description",
        "city",
        "city_type",
        "ref"
    )

    override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters
    ): NovaPoshtaWarehousesByCityRefQuery.NovaPoshtaWarehousesByCityRef {
      var _description: String? = null
      var _city: String? = null
      var _city_type: String? = null
      var _ref: String? = null
      // Keys may arrive in any order, and any key that never arrives leaves its variable null.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _city = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _city_type = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _ref = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // No field is required, so an element with none of the four keys gives an object whose four
      // values are all null.
      return NovaPoshtaWarehousesByCityRefQuery.NovaPoshtaWarehousesByCityRef(
        description = _description,
        city = _city,
        city_type = _city_type,
        ref = _ref
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: NovaPoshtaWarehousesByCityRefQuery.NovaPoshtaWarehousesByCityRef
    ) {
      // All four keys are written even when their values are null, in the same order as
      // RESPONSE_NAMES.
      writer.name("description")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
      writer.name("city")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.city)
      writer.name("city_type")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.city_type)
      writer.name("ref")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.ref)
    }
  }
}
