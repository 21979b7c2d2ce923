package com.pelrira.core.network.cloud.tools

import android.content.Context
import android.widget.Toast
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences

/**
 * The cloud API's addresses for the cloud environment chosen in the experimental settings: the
 * production host ("" ) or an environment's host ("dev"). The "cloud.host" setting points the
 * host at a stand-in.
 */
class CloudApiHost(
    private val _appPreferences: AppPreferences,
    @Suppress("unused") private val _configs: Configs,
) {
    private val host: String
        get() {
            val base = System.getProperty("cloud.host", "https://cloud.backend.example")
            val env = _appPreferences.experimental.cloudEnv
            return if (env.isEmpty()) base else base.replaceFirst("://", "://$env.")
        }

    /** Base URL of the cloud REST API. */
    fun generateBaseUrl(): String = "$host/api/v1/"

    /** The Mercure hub that sends the cloud's events. */
    fun generateBaseSSEUrl(): String = "$host/.well-known/mercure"

    /** While a test environment is chosen, a toast names the host that the cloud calls go to. */
    fun showDevToastIfNeeded() {
        if (_appPreferences.experimental.cloudEnv.isEmpty()) return
        val context = org.koin.java.KoinJavaComponent.get<Context>(Context::class.java)
        Toast.makeText(context, host, Toast.LENGTH_LONG).show()
    }
}
