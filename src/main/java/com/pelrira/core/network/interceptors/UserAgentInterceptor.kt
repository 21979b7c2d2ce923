package com.pelrira.core.network.interceptors

import com.pelrira.core.common.configs.AppConfigs
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's User-Agent to each REST request. A flavor may register its own subclass under
 * KoinUtils.customImpl.
 */
open class UserAgentInterceptor : Interceptor {
    open val userAgent: String get() = "androidapp_${AppConfigs.versionName}"

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }
}
