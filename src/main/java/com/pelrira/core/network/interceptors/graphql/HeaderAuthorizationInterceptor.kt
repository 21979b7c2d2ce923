/*
 * Adds a bearer Authorization header to each Apollo HTTP request when a token is available.
 */
package com.pelrira.core.network.interceptors.graphql

import com.apollographql.apollo.api.http.HttpRequest
import com.apollographql.apollo.api.http.HttpResponse
import com.apollographql.apollo.network.http.HttpInterceptor
import com.apollographql.apollo.network.http.HttpInterceptorChain
import com.pelrira.core.network.store.graphql.tools.TokenProvider

class HeaderAuthorizationInterceptor(private val tokenProvider: TokenProvider) : HttpInterceptor {
    override suspend fun intercept(
        request: HttpRequest,
        chain: HttpInterceptorChain
    ): HttpResponse {
        // With no token, the request goes out unchanged, so unauthenticated calls still proceed.
        val token = tokenProvider.token ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder()
            .addHeader("Authorization", "Bearer ${token.accessToken}")
            .build())
    }
}
