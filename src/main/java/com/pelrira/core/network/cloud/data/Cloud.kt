/*
 * Holds kotlinx-serialization models for cloud JSON: a token, a user id, an error code and
 * message, and server-sent event messages with status checks.
 */
package com.pelrira.core.network.cloud.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

class Cloud {

    @Serializable
    data class SSEToken(
        val token: String
    )

    @Serializable
    data class UserId(
        @SerialName("user_id")
        val userId: Int
    )

    @Serializable
    data class Error (
        @SerialName("error_code")
        val code: Int,
        @SerialName("error_msg")
        val msg: String
    )

    class SSE {

        @Serializable
        data class Event(
            val type: String,
            val status: String,
            val payload: JsonElement,
            val error: String?
        ){
            /**
             * Status is compared case-insensitively, so "SUCCESS" also counts, while payload stays
             * raw JSON.
             */
            fun isSuccess() = status.lowercase() == "success"
            companion object
        }

        @Serializable
        data class BookProcessedEvent(
            val fastHash: String,
            val status: String
        ) {
            /**
             * Success here means an "ACTIVE" status in any letter case, not "success" as in Event.
             */
            fun isSuccess() = status.uppercase() == "ACTIVE"

            companion object
        }
    }
}
