/*
 * Records the time and target of the latest GraphQL call for crash reports by setting two Reporter
 * keys.
 */
package com.pelrira.core.network.interceptors.graphql

import com.apollographql.apollo.api.ApolloRequest
import com.apollographql.apollo.api.ApolloResponse
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.interceptor.ApolloInterceptor
import com.apollographql.apollo.interceptor.ApolloInterceptorChain
import com.pelrira.core.reporting.Reporter

import java.util.Calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

internal class CrashInfoApolloInterceptor(private val _apiUrl : String) : ApolloInterceptor {
    /**
     * Read on each access, so every report carries the time of the call.
     */
    private val _calendar: Calendar get() = Calendar.getInstance()

    override fun <D : Operation.Data> intercept(
            request: ApolloRequest<D>,
            chain: ApolloInterceptorChain
    ): Flow<ApolloResponse<D>> {
        // The keys are set in onEach, so they update each time a response is emitted rather than
        // when the request starts, and a call that fails before emitting records nothing.
        return chain.proceed(request).onEach {

            Reporter.setKey(Reporter.Keys.LastEndpointTime, _calendar.time.toString())
            // Stored as the API URL and the operation name, separated by " : ".
            Reporter.setKey(Reporter.Keys.LastEndpointUrl, "$_apiUrl : ${request.operation.name()}")
        }
    }
}
