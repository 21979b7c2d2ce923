/*
 * Builds Retrofit clients for two backends that share timeouts, user-agent and logging
 * interceptors and converters. Each call constructs a fresh OkHttpClient and Retrofit, so callers
 * wanting reuse must hold the returned interface. The store client's base URL is picked from the
 * device language at call time.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import com.cyvevo.bookshelf.ui.interceptor.UserAgentInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

object SACApiModule {

    fun getSacApiInterface(): SACCloudApiInterface {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Application interceptors run in the order added, so logging sees the request after
        // User-Agent is set; BASIC logs only the request and response lines.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(logging)
            .build()

        // Scalars is registered before Gson so String bodies and responses pass as plain text;
        // other types fall through to Gson.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://auth.shop-backend.example/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

        return retrofit.create(SACCloudApiInterface::class.java)
    }

    internal fun getStoreLoginApiInterface(): StoreLoginApiInterface {

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val httpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(logging)
            .build()

        val currentLocale = Locale.getDefault().language.lowercase(Locale.getDefault())

        // The language code picks the URL: de gets the first, uk (Ukrainian) the second, and any
        // other, such as en or fr, the last.
        val ur = when (currentLocale) {
            "de" -> "https://shop-de.example/de_de/rest/V1/"
            "uk" -> "https://shop-ua.example/ua_ua/rest/V1/"
            else -> "https://shop-de.example/de_en/rest/V1/"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(ur)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

        return retrofit.create(StoreLoginApiInterface::class.java)
    }
}
