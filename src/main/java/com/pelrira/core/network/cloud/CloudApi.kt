package com.pelrira.core.network.cloud

import com.pelrira.core.network.cloud.data.Cloud
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * The cloud REST calls of [CloudClient], on its client (base URL and bearer token installed there).
 */
class CloudApi(private val client: HttpClient) {

    /** The token that subscribes to the Mercure hub. */
    suspend fun getSSEToken(): Cloud.SSEToken = client.get("mercure/token").body()

    /** The signed-in user's id, the topic of the hub's notifications. */
    suspend fun getUserId(): Cloud.UserId = client.get("user/info").body()
}
