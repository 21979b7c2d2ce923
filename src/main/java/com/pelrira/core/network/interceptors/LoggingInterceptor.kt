/*
 * Builds an OkHttp interceptor that logs each call's headers and bodies, hiding the Authorization
 * header value unless IOnLogger.showFullLog is set.
 */
package com.pelrira.core.network.interceptors

import com.pelrira.core.tools.utils.IOnLogger
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

fun LoggingInterceptor(): Interceptor {
    val interceptor = HttpLoggingInterceptor()
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    if (!IOnLogger.showFullLog) {
        interceptor.redactHeader("Authorization")
    }

    return interceptor
}
