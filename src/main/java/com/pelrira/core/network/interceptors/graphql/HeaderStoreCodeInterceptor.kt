/*
 * Tags each Apollo HTTP request with a Store header carrying the store code given at construction.
 */
package com.pelrira.core.network.interceptors.graphql

import com.apollographql.apollo.api.http.HttpRequest
import com.apollographql.apollo.api.http.HttpResponse
import com.apollographql.apollo.network.http.HttpInterceptor
import com.apollographql.apollo.network.http.HttpInterceptorChain

internal class HeaderStoreCodeInterceptor(private val _storeCode : String) : HttpInterceptor {
    override suspend fun intercept(
        request: HttpRequest,
        chain: HttpInterceptorChain
    ): HttpResponse {
        // The header is added unconditionally, so every request through this chain carries the
        // same store code.
        return chain.proceed(request.newBuilder()
            .addHeader("Store", _storeCode)
            .build())
    }
}
