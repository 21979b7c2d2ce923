package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.TrackingInfoQuery

/**
 * Reads and writes the `Data` object of `TrackingInfoQuery`, which holds one optional
 * `trackingInfo` field.
 */
object `TrackingInfoQuery_ResponseAdapter$Data` : Adapter<TrackingInfoQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "trackingInfo"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackingInfoQuery.Data {
        var _trackingInfo: TrackingInfoQuery.TrackingInfo? = null

        while(true) {
            // `selectName` gives the index of the next key in RESPONSE_NAMES, so index 0 must stay
            // "trackingInfo"; any other result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _trackingInfo = `TrackingInfoQuery_ResponseAdapter$TrackingInfo`.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing key and an explicit null both leave `trackingInfo` null, so no missingField
        // check is made here.
        return TrackingInfoQuery.Data(
                trackingInfo = _trackingInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TrackingInfoQuery.Data) {
        writer.name("trackingInfo")
        `TrackingInfoQuery_ResponseAdapter$TrackingInfo`.obj().nullable().toJson(writer, customScalarAdapters, value.trackingInfo)

    }
}
