/*
 * Builds Retrofit clients for the store REST API and holds them for callers. Both companion
 * factories share one OkHttp setup and one converter setup, differing only in base URL and
 * interface. An instance keeps a lazily built general API on the default store URL. The login API
 * is looked up from a URL-keyed factory on every access, using the base URL stored in preferences.
 * handleThrowable is the shared error sink.
 */
package com.pelrira.core.network.store.rest

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.common.preferences.Network
import com.pelrira.core.network.interceptors.CrashInfoInterceptor
import com.pelrira.core.network.interceptors.LoggingInterceptor
import com.pelrira.core.network.interceptors.UserAgentInterceptor
import com.pelrira.core.network.store.rest.interfaces.IStoreGeneralRESTApi
import com.pelrira.core.network.store.rest.interfaces.IStoreLoginRESTApi
import com.pelrira.core.network.utils.NetworkUtils
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.DistinctFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class StoreRESTApi(
    private val _userAgentInterceptor: UserAgentInterceptor,
    private val _appPreferences: AppPreferences
) {

    companion object {
        fun getInstanceGeneral(userAgentInterceptor: UserAgentInterceptor): IStoreGeneralRESTApi {
            return defaultRetrofitBuilder()
                .baseUrl(Network.getDefaultStoreApiUrl())
                .client(defaultClientBuilder(userAgentInterceptor).build())
                .build()
                .create(IStoreGeneralRESTApi::class.java)
        }

        fun getInstanceLogin(
            baseUrl: String,
            userAgentInterceptor: UserAgentInterceptor
        ): IStoreLoginRESTApi {
            return defaultRetrofitBuilder()
                .baseUrl(baseUrl)
                .client(defaultClientBuilder(userAgentInterceptor).build())
                .build()
                .create(IStoreLoginRESTApi::class.java)
        }

        /**
         * Application interceptors run in the order added, so LoggingInterceptor runs after the
         * crash-info and user-agent interceptors; connects give up after 20 s and reads after 40
         * s.
         */
        private fun defaultClientBuilder(interceptor: UserAgentInterceptor) =
            OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(CrashInfoInterceptor())
                .addInterceptor(interceptor)
                .addInterceptor(LoggingInterceptor())

        /**
         * Retrofit tries converters in the order added, so scalars must come before Gson, which
         * accepts any type and would otherwise also take String bodies. The RxJava2 adapter lets
         * the interface methods return Rx types.
         */
        private fun defaultRetrofitBuilder(): Retrofit.Builder {
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
        }
    }


    /**
     * Built once on first read with the default store URL, so later baseUrl changes do not affect
     * it.
     */
    val general: IStoreGeneralRESTApi by lazy {
        getInstanceGeneral(_userAgentInterceptor)
    }

    /**
     * Typed to Any, so login casts each result back to the interface.
     */
    private val _loginApiFactory: DistinctFactory<String, Any> =
        DistinctFactory<String, Any> { url ->
            getInstanceLogin(url, _userAgentInterceptor)
        }

    /**
     * Re-evaluated on each read: the stored baseUrl is turned into the API URL and used as the
     * factory key, so setting baseUrl redirects later login calls.
     */
    val login: IStoreLoginRESTApi
        get() = _loginApiFactory.get(Network.storeApiUrl(baseUrl)) as IStoreLoginRESTApi

    var baseUrl: String
        get() = _appPreferences.network.storeBaseUrl
        set(value) {
            _appPreferences.network.storeBaseUrl = value
        }

    /**
     * Connection failures are only printed; any other throwable is also sent to Reporter as a
     * non-fatal warning.
     */
    fun handleThrowable(t: Throwable) {
        if (!NetworkUtils.isConnectionThrowable(t)) {
            Reporter.logWarning(t)
        }
        t.printStackTrace()
    }
}
