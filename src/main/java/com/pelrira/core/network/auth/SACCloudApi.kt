package com.pelrira.core.network.auth

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.auth.interfaces.ISACCloudApi
import com.pelrira.core.network.interceptors.LoggingInterceptor
import com.pelrira.core.network.interceptors.UserAgentInterceptor
import com.pelrira.core.network.utils.NetworkUtils
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.IOnLogger
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The SAC auth server: trades a store token for SAC tokens and a SAC token for a cloud token.
 */
class SACCloudApi(
    private val _userAgentInterceptor: UserAgentInterceptor,
    @Suppress("unused") private val _appPreferences: AppPreferences,
) : IOnLogger {
    class SACClient(val id: String, val secret: String)

    companion object {
        /** The app's client at the SAC server; the build's settings give its id and secret. */
        @JvmStatic
        val client: SACClient = SACClient(
            System.getProperty("sac.client.id", ""),
            System.getProperty("sac.client.secret", ""),
        )

        /** Base URL of the SAC server; a setting points it at a stand-in. */
        @JvmStatic
        val baseUrl: String get() = System.getProperty("sac.base.url", "https://auth.shop-backend.example/")
    }

    val api: ISACCloudApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .addInterceptor(_userAgentInterceptor)
                    .addInterceptor(LoggingInterceptor())
                    .build()
            )
            .build()
            .create(ISACCloudApi::class.java)
    }

    /** The cloud application the cloud token is asked for. */
    fun getCloudApp(): String = "pbcloud"

    /**
     * True when the failure is one the caller turns into a message (connection or HTTP error, or
     * a cancelled job); anything else is rethrown by the caller.
     */
    fun handleThrowable(t: Throwable): Boolean {
        if (t is CancellationException) return true
        if (t is HttpException || NetworkUtils.isConnectionThrowable(t)) {
            onLog("SAC error: ${t.message}")
            if (t is HttpException) Reporter.logWarning(t)
            return true
        }
        return false
    }
}
