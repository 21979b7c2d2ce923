/*
 * Downloads files over HTTP into a directory and publishes each download's progress as a map of
 * states keyed by caller-chosen keys. downloadFile runs in its own coroutine: it connects, checks
 * the response headers, and may retry after a delay if the caller's check asks for it. It then
 * streams the body into a temporary file and moves that file into place. Every phase change goes
 * through emitState, which updates the shared map under the manager's lock. A finished download is
 * passed on to the legacy data layer, and deleteState removes a state later if it has not been
 * replaced.
 */
package com.pelrira.core.network.downloading

import android.content.Context
import android.util.Log
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.downloading.data.CloudFileInfo
import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.network.utils.KtorUtils
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.core.tools.utils.FileUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.Mills
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.TimeUtils
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentLength
import io.ktor.utils.io.readAvailable
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

/**
 * Based on Ktor CIO engine
 */
class DownloadManager(
    private val _appContext: Context,
    private val _appDirs: AppDirs,
    private val _legacyDataImpl: ILegacyDataImplementation
) : IOnLogger, CoroutineScope {
    /**
     * The same map instance is mutated in place under the manager's lock, and each change
     * publishes it again wrapped in a fresh Unique.
     */
    private val _stateMap = MutableStateFlow<SharedFlowUtils.Unique<MutableMap<String, DownloadState>>>(SharedFlowUtils.Unique(mutableMapOf()))
    val stateMap = _stateMap.asStateFlow()
    /**
     * Created on first use and shared by all downloads.
     */
    private val _httpClient: HttpClient by lazy {
        HttpClient(CIO) {
            // With expectSuccess set, a non-2xx response makes Ktor throw, so it ends in the Fail
            // branch below.
            this.expectSuccess = true
            this.followRedirects = true
            install(HttpTimeout) {
                // Only the connect timeout is bounded, at half a minute; long or slow transfers
                // are never cut off by a timeout.
                requestTimeoutMillis = Long.MAX_VALUE
                connectTimeoutMillis = (Mills.ONE_MINUTE / 2).inWholeMilliseconds
                socketTimeoutMillis = Long.MAX_VALUE
            }
            with(KtorUtils) { installDefaultLogger(LogLevel.HEADERS) }
        }
    }

    override val coroutineContext: CoroutineContext = Dispatchers.Default

    fun downloadFile(
        url: String,
        key: String = url,
        fileDir: String = _appDirs.downloadDirectory,
        cloudFileInfo: CloudFileInfo? = null,
        expectedFileName: String? = null,
        checkContentTryAgain: (suspend (fileName: String?, contentType: String?, contentLength: Long) -> Boolean)? = null,
        checkContentTryAgainDelay: Duration = Mills.ONE_SECOND * 10
    ) = launch {
        // Skips the request when the key already has an unfinished state. A missing entry, a null
        // phase or a finished phase lets the download start again.
        synchronized(this@DownloadManager) {
            val prev = _stateMap.value.data[key]
            if (prev != null && prev.phase?.isFinished == false) {
                onLog("Ignore, already started: " + url, Log.WARN)
                return@launch
            }
        }

        emitState(key, url, fileDir, DownloadPhase.Connect, 0, 0)
        var tryAgain = true
        var tryAgainTag = ""
        var tryAgainCount = 0
        // Each pass makes one request. Only a true result from checkContentTryAgain sets tryAgain
        // again; errors end the loop after reporting Fail.
        while (tryAgain) {
            tryAgain = false
            tryAgainCount++
            try {
                if (tryAgainCount > 1) {
                    onLog("TryAgain, wait: " + checkContentTryAgainDelay)
                    delay(checkContentTryAgainDelay)
                }

                var downloadTime = System.currentTimeMillis()
                _httpClient.prepareGet(url).execute { response ->
                    val bytesTotal = response.contentLength() ?: 0L
                    // The Content-Disposition file name takes precedence, reduced to its last path
                    // segment and sanitized, so "dir/a.epub" becomes "a.epub". expectedFileName is
                    // used only when the header gives no name.
                    val fileName = response.headers[HttpHeaders.ContentDisposition]?.let { disposition ->
                        ContentDisposition.parse(disposition).parameter(ContentDisposition.Parameters.FileName)?.trim()
                            ?.substringAfterLast('/')?.substringAfterLast('\\')
                            ?.let { headerFileName -> FileUtils.sanitizeFileNameForExternalStorage(headerFileName) }
                    } ?: expectedFileName?.let { FileUtils.sanitizeFileNameForExternalStorage(expectedFileName) }
                    var contentType = ""
                    var contentSubtype = ""
                    response.headers[HttpHeaders.ContentType]?.let { contentTypeStr ->
                        val parsedType = ContentType.parse(contentTypeStr)
                        contentType = parsedType.contentType
                        contentSubtype = parsedType.contentSubtype
                    }

                    onLog("FileName: " + fileName + "; contentType:" + contentType + "; contentSubtype: " + contentSubtype + "; bytesTotal: " + bytesTotal, Log.VERBOSE)
                    // The caller's check is consulted only when the name and both parts of the
                    // content type are known; otherwise no retry happens.
                    tryAgain = if (fileName != null && contentType.length > 0 && contentSubtype.length > 0) {
                        checkContentTryAgain?.let { checkContentTryAgain_ ->
                            checkContentTryAgain_(fileName, contentType, bytesTotal)
                        } ?: false
                    } else {
                        false
                    }
                    if (tryAgain) {
                        // Keeps the extension for the retry statistic, for example "epub" from
                        // "book.epub".
                        fileName?.let { tryAgainTag = fileName.substringAfterLast(".") }
                        // Leaves the response unread, so the while loop waits and requests again.
                        return@execute
                    }
                    if (fileName.isNullOrEmpty()) {
                        throw Throwable("Unknown file name")
                    }
                    // Only the top-level type is checked here; any subtype is accepted apart from
                    // the .txt rule below.
                    if (!setOf("application", "audio", "video", "text").contains(contentType)) {
                        throw Throwable("Unsupported content, please try again later")
                    }
                    if (bytesTotal <= 0) {
                        throw Throwable("Unknown content length, please try again later")
                    }
                    if ((fileName.endsWith(".txt")) && (contentType != "text" || contentSubtype != "plain")) {
                        throw Throwable("Unknown text content, please try again later")
                    }

                    // Data goes to filePath plus ".tmp" and is moved to filePath only after a
                    // complete, size-checked copy.
                    val filePath = FileUtils.getUniqueFilePathForDownload(fileDir, fileName)
                    val tmpPath = (filePath.toString() + ".tmp").toPath()
                    val tmpFile = tmpPath.toString()
                    var bytesCopied: Long = 0

                    // A failure to create the directory is only logged; opening the sink below
                    // then throws into the outer catch.
                    try {
                        FileUtils.makeDirForFilePath(tmpPath)
                    } catch (t: IOException) {
                        t.printStackTrace()
                        onLog("Error: " + t.message, Log.ERROR)
                    }

                    val fileSink = FileSystem.SYSTEM.sink(tmpPath).buffer()

                    try {
                        val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                        var updateDelta = 0.milliseconds
                        val channel = response.bodyAsChannel()
                        // Reads until the channel is closed, checking for cancellation on each
                        // pass. A read of zero or less is logged and does not end the loop.
                        while (!channel.isClosedForRead) {
                            ensureActive()
                            val read = channel.readAvailable(buf)
                            if (read <= 0) {
                                onLog("Read: " + read, Log.WARN)
                                Reporter.addCrashInfo("Read: " + read)
                            } else {
                                fileSink.write(buf, 0, read)
                                bytesCopied += read
                                // Progress is emitted at most about three times a second, pointing
                                // at the temporary file.
                                if (TimeUtils.currentTimeMillis() - updateDelta > Mills.ONE_SECOND / 3) {
                                    emitState(key, url, tmpFile, DownloadPhase.Download, bytesCopied, bytesTotal)
                                    updateDelta = TimeUtils.currentTimeMillis()
                                }
                            }
                        }
                        fileSink.flush()
                        // A body shorter or longer than Content-Length counts as a failure, for
                        // example 900 bytes read against 1000 expected.
                        if (bytesCopied != bytesTotal) {
                            throw Throwable("Unexpected file size(" + bytesCopied + "!=" + bytesTotal + ")")
                        }
                    } catch (t: Throwable) {
                        // Removes the partial temporary file before the error reaches the outer
                        // handler.
                        FileSystem.SYSTEM.delete(tmpPath)
                        throw t
                    } finally {
                        fileSink.close()
                    }
                    FileSystem.SYSTEM.atomicMove(tmpPath, filePath)
                    // The Done state carries the final file path rather than the directory.
                    emitState(key, url, filePath.toString(), DownloadPhase.Done, bytesCopied, bytesTotal)
                    downloadTime = System.currentTimeMillis() - downloadTime
                    onLog("Done[" + downloadTime + " ms]")
                    Reporter.sendEvent(Events.Stat.DownloadResult("success"))
                    // Scanning runs in a separate coroutine and does not delay the end of this
                    // download.
                    runScanner(filePath.toString(), cloudFileInfo)
                    tryAgainTag += "_success"
                }
            } catch (e: Throwable) {
                // The Fail state has an empty path and zero progress. The error notification is
                // shown on the main thread.
                tryAgainTag += "_fail"
                Reporter.logWarning(e)
                Reporter.sendEvent(Events.Stat.DownloadResult("err: " + e.message))
                onLog("Error: " + e.message, Log.ERROR)
                emitState(key, url, "", DownloadPhase.Fail, 0, 0)
                launch(Dispatchers.Main) {
                    notifyDownloadError(_appContext, e)
                }
            }
        }
        // The combined tag, such as "epub_success", is reported only when at least one retry took
        // place.
        if (tryAgainCount > 1) {
            Reporter.sendEvent(Events.Stat.GraphQLDownloadArtifacts("" + tryAgainTag, tryAgainTag + "" + "_" + tryAgainCount))
        }
    }

    /**
     * Waits half a second, then removes the entry only if it still equals the given state, so a
     * newer state stored under the same key is kept.
     */
    fun deleteState(state: DownloadState) = launch {
        delay(Mills.ONE_SECOND / 2)
        synchronized(this@DownloadManager) {
            if (_stateMap.value.data.get(state.key) == state) {
                _stateMap.value.data.remove(state.key)
                val value = _stateMap.value.data
                _stateMap.value = SharedFlowUtils.Unique(value)
            }
        }
    }

    private fun runScanner(fileName: String, cloudFileInfo: CloudFileInfo?) = launch {
        // Missing cloud info gives null account and book id and false for the sample and audio
        // flags.
        _legacyDataImpl.onBookFileDownloaded(fileName, cloudFileInfo?.account, cloudFileInfo?.cloudBookId, cloudFileInfo?.isSample ?: false, cloudFileInfo?.isAudio ?: false)
    }

    private fun emitState(key: String, url: String, fileDir: String, phase: DownloadPhase, bytesCopied: Long, bytesTotal: Long) {
        // Percent of bytes copied, for example 512 of 2048 gives 25.0. An unknown or zero total
        // gives 0.
        val progress = if (bytesTotal > 0) bytesCopied * 100f / bytesTotal else 0f
        synchronized(this) {
            val value = _stateMap.value.data
            val state = DownloadState(key, url, fileDir, phase, progress)
            value[key] = state
            _stateMap.value = SharedFlowUtils.Unique(value)
        }
        // While connecting, no path is known yet, so the URL is logged; later phases log the file
        // location.
        val location = if (phase == DownloadPhase.Connect) url else fileDir
        onLog("State[" + phase + "]: " + "%.2f".format(progress) + "%/" + bytesTotal + "; " + location,
            if (phase.isFinished) Log.DEBUG else Log.VERBOSE)
    }
}
