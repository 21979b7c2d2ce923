/*
 * Converts the tracking-info query's JSON response into TrackingInfoQuery objects and back. Data
 * reads the top-level "trackingInfo" field and hands the nested object to TrackingInfo, which
 * reads "sid" and "userId". Each fromJson loops on selectName over its own RESPONSE_NAMES, keeps
 * the last value seen for each field, and stops on any result outside that list. Each toJson
 * writes the same names in list order.
 */
package com.pelrira.core.network.store.graphql.data.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.pelrira.core.network.store.graphql.data.TrackingInfoQuery

object TrackingInfoQuery_ResponseAdapter {
  object Data : Adapter<TrackingInfoQuery.Data> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "trackingInfo"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackingInfoQuery.Data {
          var _trackingInfo: TrackingInfoQuery.TrackingInfo? = null

          // Fields may arrive in any order, and a repeated name overwrites the earlier value.
          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj() handles the braces of the nested object, and nullable() turns a JSON
                  // null into a null trackingInfo. An absent field and a null field both give
                  // Data(trackingInfo = null).
                  0 -> _trackingInfo = TrackingInfoQuery_ResponseAdapter.TrackingInfo.obj().nullable().fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return TrackingInfoQuery.Data(
                  trackingInfo = _trackingInfo
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TrackingInfoQuery.Data) {
          writer.name("trackingInfo")
          TrackingInfoQuery_ResponseAdapter.TrackingInfo.obj().nullable().toJson(writer, customScalarAdapters, value.trackingInfo)

      }
  }

  object TrackingInfo : Adapter<TrackingInfoQuery.TrackingInfo> {
      private val RESPONSE_NAMES: List<String> = listOf(
              "sid",
              "userId"
      )

      override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackingInfoQuery.TrackingInfo {
          // sid stays null until it is read, so a response without it reaches missingField below
          // and the parse fails, as with {"userId":"u1"}. userId may be absent or null:
          // {"sid":"s1"} gives TrackingInfo("s1", null).
          var _sid: String? = null
          var _userId: String? = null

          while(true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  0 -> _sid = StringAdapter.fromJson(reader, customScalarAdapters)
                  1 -> _userId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

          return TrackingInfoQuery.TrackingInfo(
                  sid = _sid ?: missingField(reader, "sid"),
                  userId = _userId
          )
      }

      override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TrackingInfoQuery.TrackingInfo) {
          writer.name("sid")
          StringAdapter.toJson(writer, customScalarAdapters, value.sid)
          writer.name("userId")
          NullableStringAdapter.toJson(writer, customScalarAdapters, value.userId)

      }
  }
}
