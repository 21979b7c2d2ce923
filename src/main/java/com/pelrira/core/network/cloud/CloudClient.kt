/*
 * Serves as the base for cloud clients: each instance lazily builds one Ktor CIO HttpClient and
 * wraps it in a CloudApi exposed through api. The client sends JSON to the base URL from the
 * injected CloudApiHost, supports SSE and attaches bearer tokens read from the account.
 * handleThrowable sorts errors from those calls into silent cases and user-visible messages, which
 * it shows as a toast on the main thread. Coroutines launched here run on IO under a
 * SupervisorJob.
 */
package com.pelrira.core.network.cloud

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.network.R
import com.pelrira.core.network.cloud.data.Cloud
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.core.network.utils.KtorUtils
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.utils.IOnLogger
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.sse.SSE
import io.ktor.client.plugins.sse.SSEClientException
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.koin.java.KoinJavaComponent.inject
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * The type Api client.
 */
abstract class CloudClient(val _acc: PelriRaCloudAccount) : IOnLogger, CoroutineScope  {

    private val _appContext: Context by inject(Context::class.java)

    protected val apiHost: CloudApiHost by inject(CloudApiHost::class.java)
    /**
     * Built on first access, so the injected apiHost must be resolvable by then, because the base
     * URL is read once while the client is configured.
     */
    protected val client by lazy{ clientInstance() }

    private val _api by lazy { CloudApi(client) }

    val api: CloudApi
        get() = _api

    /**
     * With a SupervisorJob, a failed child such as a toast launch does not cancel the other
     * coroutines of this scope.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO

    override fun onLog(message: String, level: Int) {
        super<IOnLogger>.onLog(message, level)
    }

    /**
     * Handle throwable.
     *
     * @param t the throwable
     * @return returns false if odd exception
     */
    suspend fun handleThrowable(t: Throwable): Boolean {
        // An empty message means "nothing to show", and the return value is derived from it.
        var errMessage = ""

        var cloudError: Cloud.Error? = null

        when (t) {
            is ClientRequestException -> {
                try {
                    // A 4xx response body is parsed into Cloud.Error. If parsing fails, the raw
                    // body text becomes the message and is logged and reported.
                    cloudError = t.response.body<Cloud.Error>()
                } catch (e: Throwable) {
                    errMessage = "ParseError: ${t.response.bodyAsText()}".also {
                        onLog(it, Log.ERROR)
                        onLog("ParseErrorMessage: ${e.message}", Log.ERROR)
                        Reporter.logWarning(t, it)
                    }
                }
            }
            is ServerResponseException -> {
                // For 5xx responses the body is not read, and a generic localized message is used
                // instead.
                errMessage = _appContext.getString(R.string.error_message_server_temporary_unavailable)
            }
            is SSEClientException,
            is IOException,
            is CancellationException -> {
                // These cases return true without showing a toast.
                return true // not an error
            }
        }

        cloudError?.let {
            errMessage = it.msg
            onLog("Error: $it", Log.ERROR)
            // The cast holds because cloudError is set only in the ClientRequestException branch.
            // A 404 on a path containing mercure/token returns true without showing a toast.
            if ((t as ClientRequestException).response.status.value == 404 && t.response.request.url.encodedPath.contains("mercure/token")) {
                return true // not an error
            }
        }

        /* show the message as a toast */
        if (errMessage.isNotEmpty()) launch(Dispatchers.Main) {
            Toast.makeText(
                _appContext, errMessage, Toast.LENGTH_SHORT
            ).show()
        }
        // Returns false for throwable types matched by no branch, or when the parsed msg is empty.
        return errMessage.isNotEmpty() // if error - return true
    }

    private fun clientInstance() = HttpClient(CIO) {
        // Any non-2xx response throws ClientRequestException or ServerResponseException, the types
        // that handleThrowable expects.
        expectSuccess = true

        with(KtorUtils) {
            installDefaultTimeout()
            installDefaultLogger()
        }

        install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true })
        }

        install(DefaultRequest) {
            url(
                apiHost.generateBaseUrl()
            )
            header(HttpHeaders.ContentType, ContentType.Application.Json)
        }

        install(SSE)

        install(Auth) {
            bearer {
                loadTokens {
                    // A null access token is sent as an empty string.
                    BearerTokens(_acc.accessToken ?: "", _acc.refreshToken)
                }
            }
        }
    }

}
