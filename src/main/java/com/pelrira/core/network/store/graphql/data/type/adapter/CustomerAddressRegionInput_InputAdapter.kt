/*
 * Writes a CustomerAddressRegionInput as region, region_code and region_id pairs, emitting each
 * only when its Optional is Present, and throws on any read. It never opens or closes an object
 * itself; CustomerAddressInput_InputAdapter reaches it through obj(), which supplies the braces.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressRegionInput

public object CustomerAddressRegionInput_InputAdapter : Adapter<CustomerAddressRegionInput> {
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CustomerAddressRegionInput {
    throw IllegalStateException("Input type used in output position")
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CustomerAddressRegionInput,
  ) {
    if (value.region is Optional.Present) {
      writer.name("region")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.region)
    }
    if (value.region_code is Optional.Present) {
      writer.name("region_code")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.region_code)
    }
    if (value.region_id is Optional.Present) {
      writer.name("region_id")
      // region_id is the only numeric field, so a Present value is written as a JSON number, or as
      // null when the wrapped Int is null.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.region_id)
    }
  }
}
