/*
 * Adds a User-Agent header of androidapp_ plus the version name, giving androidapp_1.2 for version
 * 1.2, to every request through the client.
 */
package com.cyvevo.bookshelf.ui.interceptor

import com.cyvevo.books.GlobalUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UserAgentInterceptor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        builder.addHeader("User-Agent", "androidapp_${GlobalUtils.getVersionName()}")
        return chain.proceed(builder.build())
    }
}
