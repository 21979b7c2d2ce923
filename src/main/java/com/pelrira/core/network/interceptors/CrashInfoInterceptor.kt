package com.pelrira.core.network.interceptors

import com.pelrira.core.reporting.Reporter

import java.util.Calendar

import okhttp3.Interceptor
import okhttp3.Response

internal class CrashInfoInterceptor : Interceptor {
    /**
     * The calendar is read on each access, so every report carries the time of the request.
     */
    private val _calendar: Calendar get() = Calendar.getInstance()

    override fun intercept(chain: Interceptor.Chain): Response {
        // Keys are set before proceeding, so a crash during the call still shows which endpoint
        // was in flight.
        Reporter.setKey(Reporter.Keys.LastEndpointTime, _calendar.time.toString())
        Reporter.setKey(Reporter.Keys.LastEndpointUrl, chain.request().url.toString())
        return chain.proceed(chain.request())
    }
}
