/*
 * Opens a server-sent-events stream on the account's user notification topic and records
 * book-processing results so that callers can wait on a given book hash. subscribeAndWaitConnected
 * must run first. It fetches a token and a user id, starts a long-lived collector coroutine, and
 * returns once the stream opens or fails. The collector writes each book_processed event into
 * processedMap, keyed by lower-cased hash. waitSuccessStatusBookProcess suspends on that flow
 * until the key appears, and close cancels the collector.
 */
package com.pelrira.core.network.cloud

import android.util.Log
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.network.cloud.data.Cloud
import com.pelrira.core.network.utils.KtorUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import com.pelrira.core.tools.utils.SharedFlowUtils
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.sse.SSE
import io.ktor.client.plugins.sse.sse
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

class CloudSSEClient(
    acc: PelriRaCloudAccount,
) : CloudClient(acc), IOnLogger {

    /**
     * The inner map is changed in place, so each update wraps it in a new Unique to make the
     * StateFlow emit and wake waiters. Entries are never removed, so an answered hash stays
     * answered for the client's lifetime.
     */
    private val processedMap = MutableStateFlow(SharedFlowUtils.Unique(mutableMapOf<String, Cloud.SSE.BookProcessedEvent>()))

    /**
     * Volatile because close, the wait check and the subscribe can each run on a different thread.
     */
    @Volatile
    private var sseJob: Job? = null

    private val sseClient by lazy { clientSSEInstance() }

    suspend fun subscribeAndWaitConnected() = run {
        try {

            val token = api.getSSEToken()
            onLog("MercuryToken received", Log.VERBOSE)

            val userId = api.getUserId()
            onLog("User: $userId")

            val baseUrl = apiHost.generateBaseSSEUrl()
            val topic = "/users/${userId.userId}/notifications"


            // Completed when the stream opens, or failed with the connection error, so the await
            // below either returns or rethrows.
            val connected = CompletableDeferred<Unit>()

            sseJob = launch {
                try {
                    sseClient.sse(
                        urlString = baseUrl,
                        request = {

                            parameter("topic", topic)
                            header("Authorization", "Bearer ${token.token}")
                        }
                    ) {
                        onLog("Connected")
                        // Completed before any event is read, so the subscribe returns as soon as
                        // the handshake succeeds.
                        connected.complete(Unit)

                        val json = Json {
                            ignoreUnknownKeys = true
                        }

                        incoming.collect { event ->
                            onLog("Event: $event")

                            event.data?.let { data ->
                                onLog("EventData: $data")

                                // A decode error here ends collect and reaches the Throwable catch
                                // below. Because connected is already complete by then, the error
                                // only shows in the log.
                                json.decodeFromString<Cloud.SSE.Event>(data).let { eventResponse ->
                                    if(eventResponse.type == "book_processed"){
                                        json.decodeFromJsonElement<Cloud.SSE.BookProcessedEvent>(eventResponse.payload).let {
                                            onLog("BookProcessedEvent: $it")


                                            // A repeated event for the same hash overwrites the
                                            // earlier status. The status is ACTIVE only when both
                                            // the payload and the envelope report success; a
                                            // successful payload inside a failed envelope is
                                            // stored as FAILED.
                                            processedMap.update { map ->
                                                map.data[it.fastHash.lowercase()] = Cloud.SSE.BookProcessedEvent(
                                                    it.fastHash.lowercase(),
                                                    if (it.isSuccess() && eventResponse.isSuccess()) "ACTIVE" else "FAILED"
                                                )
                                                SharedFlowUtils.Unique(map.data)
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                } catch (ce: CancellationException) {
                    // Cancelled
                } catch (t: Throwable) {
                    // Uses the message first, then the cause's message, then the class name of the
                    // cause or of the throwable itself.
                    val message = t.message ?: t.cause?.message ?: (t.cause ?: t)::class.simpleName
                    onLog("ClientError: $message", Log.ERROR)
                    // This reaches the subscriber only when the failure comes before the
                    // connection opens.
                    connected.completeExceptionally(t)
                    t.printStackTrace()
                }
                onLog("Closed")
            }
            onLog("Wait connected")
            connected.await()
        } catch (t: Throwable) {
            // When handleThrowable returns true, the collector is cancelled and the error is
            // swallowed; otherwise the error propagates.
            if (handleThrowable(t)) {
                close()
            } else throw t
        }
    }

    suspend fun waitSuccessStatusBookProcess(bookHash: String) = run {
        onLog("Start Wait: ${bookHash}")
        // Null when no subscription was started or close has run.
        if(sseJob == null){
            // не ответственно считать что всегда Success if subscribeAndWaitConnected failed
            delay(Mills.ONE_SECOND * 10)
            true
        }else{
            // Keys are stored lower-cased, so "AB12" matches an event for "ab12".
            val lowerCasedHashId = bookHash.lowercase()
            try {
                val data = withTimeout(Mills.ONE_MINUTE * 10) {
                    // first also checks the current value, so an event that arrived before this
                    // call is found at once. The !! follows a containsKey check on the same map.
                    processedMap.first { it.data.containsKey(lowerCasedHashId) }.data[lowerCasedHashId]!!.isSuccess()
                }

                onLog("StatusProcess: Hash: $lowerCasedHashId; isSuccess: $data")
                data
            } catch (t: TimeoutCancellationException) {
                onLog("WaitTimeOut: ${t.message}", Log.ERROR)

                // Ten minutes without a matching event counts as failure.
                false
            }
        }
    }

    fun close() {
        // Cancelling ends the collector through its CancellationException catch. Later waits then
        // take the ten-second branch.
        sseJob?.cancel()
        sseJob = null
    }

    // region Java Compact #############################################################################

    fun javaSubscribeAndWaitConnected(): Unit = runBlocking {
        subscribeAndWaitConnected()
    }

    fun javaWaitSuccessStatusBookProcess(bookHash: String) = runBlocking {
        waitSuccessStatusBookProcess(bookHash)
    }

    // endregion

    // region WorkLib #############################################################################

    private fun clientSSEInstance() = HttpClient(CIO) {

        // A non-2xx handshake response throws, which fails connected.
        expectSuccess = true

        with(KtorUtils) {
            installDefaultLogger()
        }

        install(SSE)
    }

    // endregion
}
