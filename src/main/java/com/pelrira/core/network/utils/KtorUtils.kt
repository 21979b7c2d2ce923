/*
 * Extension helpers called inside a Ktor HttpClient configuration block, installing the
 * HttpTimeout and Logging plugins with project defaults. Each can be used on its own, and its
 * parameters override the defaults.
 */
package com.pelrira.core.network.utils

import android.annotation.SuppressLint
import android.util.Log
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.LoggingFormat
import io.ktor.http.HttpHeaders
import kotlin.time.Duration

object KtorUtils {
    /**
     * Defaults are 15, 10 and 300 times Mills.ONE_SECOND; each Duration is truncated to whole
     * milliseconds before being handed to the plugin.
     */
    fun HttpClientConfig<*>.installDefaultTimeout(
        requestTimeout: Duration = Mills.ONE_SECOND * 15,
        connectTimeout: Duration = Mills.ONE_SECOND * 10,
        socketTimeout: Duration = Mills.ONE_SECOND * 300,
    ) {
        install(HttpTimeout) {
            this.requestTimeoutMillis = requestTimeout.inWholeMilliseconds
            this.connectTimeoutMillis = connectTimeout.inWholeMilliseconds
            this.socketTimeoutMillis = socketTimeout.inWholeMilliseconds
        }
    }

    @SuppressLint("LogNotTimber")
    fun HttpClientConfig<*>.installDefaultLogger(
        logLevel: LogLevel = LogLevel.ALL
    ) {
        // Output goes to Logcat with tag rHttpClient in OkHttp layout; the default LogLevel.ALL
        // includes headers and bodies.
        install(Logging) {
            level = logLevel
            format = LoggingFormat.OkHttp
            // Hide the auth header unless full logging is enabled
            if (!IOnLogger.showFullLog) {
                sanitizeHeader { name -> name == HttpHeaders.Authorization }
            }

            logger = object : Logger {
                override fun log(message: String) {
                    Log.d("rHttpClient", message)
                }
            }
        }
    }
}
