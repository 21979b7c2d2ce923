/*
 * Identifies the client on each Apollo HTTP request with a device id header and a User-Agent that
 * includes the app version.
 */
package com.pelrira.core.network.interceptors.graphql

import com.apollographql.apollo.api.http.HttpRequest
import com.apollographql.apollo.api.http.HttpResponse
import com.apollographql.apollo.network.http.HttpInterceptor
import com.apollographql.apollo.network.http.HttpInterceptorChain
import com.pelrira.core.common.configs.AppConfigs

internal class HeaderUserAgentInterceptor(private val deviceId : String) : HttpInterceptor {
    override suspend fun intercept(request: HttpRequest, chain: HttpInterceptorChain): HttpResponse {
        // The User-Agent is built on each request from AppConfigs.versionName, so version 2.3
        // yields "androidapp_2.3".
        return chain.proceed(request.newBuilder()
            .addHeader("x-header-deviceid", deviceId)
            .addHeader("User-Agent", "androidapp_${AppConfigs.versionName}")
            .build())
    }
}
