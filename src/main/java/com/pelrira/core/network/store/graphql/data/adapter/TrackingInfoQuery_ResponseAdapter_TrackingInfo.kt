package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.pelrira.core.network.store.graphql.data.TrackingInfoQuery

/**
 * Reads and writes `TrackingInfo`, in which `sid` is required and `userId` may be null.
 */
object `TrackingInfoQuery_ResponseAdapter$TrackingInfo` : Adapter<TrackingInfoQuery.TrackingInfo> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "sid",
            "userId"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackingInfoQuery.TrackingInfo {
        var _sid: String? = null
        var _userId: String? = null

        while(true) {
            // Case numbers follow the order of RESPONSE_NAMES, so 0 is "sid" and 1 is "userId";
            // reordering that list needs these cases reordered too.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _sid = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _userId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without `sid` fails through missingField, while an absent `userId` stays
        // null.
        return TrackingInfoQuery.TrackingInfo(
                sid = _sid ?: missingField(reader, "sid"),
                userId = _userId
        )
    }

    /**
     * Writes both keys every time, with `userId` written as JSON null when it has no value.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TrackingInfoQuery.TrackingInfo) {
        writer.name("sid")
        StringAdapter.toJson(writer, customScalarAdapters, value.sid)
        writer.name("userId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.userId)

    }
}
