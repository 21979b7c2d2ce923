/*
 * Observes each OkHttp call and publishes a coarse content status: a 2xx response emits Normal, a
 * 503 emits Maintenance, and an I/O failure emits NoInternet only if the device lacks a
 * connection. Responses and exceptions pass on unchanged.
 */
package com.pelrira.core.network.interceptors

import android.content.Context

import com.pelrira.core.network.tools.LatestStatusOfReceivedContent
import com.pelrira.core.network.tools.LatestStatusOfReceivedContent.Status.Maintenance
import com.pelrira.core.network.tools.LatestStatusOfReceivedContent.Status.NoInternet
import com.pelrira.core.network.tools.LatestStatusOfReceivedContent.Status.Normal
import com.pelrira.core.network.utils.NetworkUtils
import com.pelrira.core.tools.utils.IOnLogger

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class LatestStatusOfReceivedContentInterceptor(private val _appContext : Context) : Interceptor, IOnLogger {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val response = chain.proceed(request)
            if (response.isSuccessful) {
                LatestStatusOfReceivedContent.emitStatus(Normal)
                return response
            }

            val statusCode = response.code
            when (statusCode) {
                // Other error codes, such as 404 or 500, emit nothing and leave the last status in
                // place.
                503 -> {
                    LatestStatusOfReceivedContent.emitStatus(Maintenance)
                }
            }
            return response
        } catch (e: IOException) {
            // A timeout on a working network emits nothing, and the exception is rethrown either
            // way.
            if (!NetworkUtils.hasInternet(_appContext)) {
                LatestStatusOfReceivedContent.emitStatus(NoInternet)
            }
            throw e
        }
    }
}
