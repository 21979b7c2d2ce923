/*
 * Reads a license JSON file from a Uri, decodes it into LCPLContent and looks for a link whose rel
 * is "publication". If one is found, it starts downloading that href and forwards the download's
 * progress into downloadState. A failure in any of these steps is emitted on errorMessage instead
 * of being thrown. The callback runs on the main thread with the publication href, or null if
 * there is none, and the file helper. close() cancels the download job and the subscription job.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.utils

import android.net.Uri
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.ui.settings.lcpl.beans.LCPLContent
import com.cyvevo.bookshelf.ui.settings.lcpl.beans.Link
import com.pelrira.core.network.downloading.DownloadManager
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import kotlin.coroutines.CoroutineContext

class LCPLFileLoader : CoroutineScope, KoinComponent,
    IOnLogger {
    private val downloader: DownloadManager by inject()

    private var _licenseContent: LCPLContent? = null
    private var _downloadJob: Job? = null
    private var _subscribeJob: Job? = null

    private val _downloadState = MutableStateFlow<DownloadState?>(null)

    val downloadState: StateFlow<DownloadState?> = _downloadState.asStateFlow()

    private val _errorMessage = SharedFlowUtils.MutableBroadcastFlow<Throwable>()
    val errorMessage = _errorMessage.asSharedFlow()

    override val coroutineContext: CoroutineContext = Dispatchers.Default

    fun downloadFile(
        uri: Uri,
        callback: (bookUri: String?, sourceFile: GlobalUtils.BookUriFileHelper) -> Unit
    ) = launch {
        // If any step throws, the callback is skipped and the throwable goes to errorMessage.
        runCatching {
            GlobalUtils.BookUriFileHelper(uri, true).apply {
                copyFileIfNeeded()
                val jsonContent = File(fileName).readText()
                Json {
                    // Unknown keys are skipped, so extra fields in the license JSON do not fail
                    // decoding.
                    ignoreUnknownKeys = true
                }.also { json ->
                    _licenseContent = json.decodeFromString<LCPLContent>(jsonContent)
                }
                // The rel is compared in lower case and the first match wins. With no match,
                // nothing is downloaded and the callback gets a null href.
                val publicationHref = _licenseContent!!.links.firstOrNull {
                    it.rel.lowercase() == "publication"
                }
                publicationHref?.let {
                    // Cancelling the old subscription means only the latest href feeds
                    // downloadState.
                    _subscribeJob?.cancel()
                    _subscribeJob = subscribe(it.href)
                    _downloadJob = downloader.downloadFile(
                        it.href,
                        expectedFileName = expectedFileName(it)
                    )
                }
                // The callback is always invoked on the main thread.
                withContext(Dispatchers.Main) {
                    callback(publicationHref?.href, this@apply)
                }
            }
        }.onFailure { throwable ->
            _errorMessage.emit(throwable)
        }
    }

    /**
     * Empty when no license has been decoded yet or the license has no user email.
     */
    val licenseAccountName: String
        get() = _licenseContent?.user?.email ?: ""

    override fun onLog(message: String, level: Int) {
        super<IOnLogger>.onLog(message, level)
    }

    /**
     * Cancels the download job and the state subscription.
     */
    fun close() {
        _downloadJob?.cancel()
        _subscribeJob?.cancel()
    }

    // Forwards download state changes of the given href into downloadState
    private fun subscribe(href: String) = launch {
        // The cast expects stateMap to emit Unique wrappers around a map keyed by href. Changes to
        // other hrefs map to the same value here and are dropped by distinctUntilChanged.
        downloader.stateMap
            .map {
                (it as SharedFlowUtils.Unique<Map<String, DownloadState>>).data[href]
            }
            .distinctUntilChanged()
            .collect {
                updateState(it)
            }
    }

    /**
     * A null state (the href is absent from the map) is ignored, so downloadState keeps its last
     * value.
     */
    private suspend fun updateState(state: DownloadState?) {
        state?.run {
            if (_downloadState.value != this) {
                _downloadState.emit(this)
            }
        }
    }

    /**
     * Example: with no title and href ".../book.v2.epub", the part after the last "/" is
     * "book.v2.epub" and split(".")[0] gives "book". The link's extension is then appended.
     */
    private fun expectedFileName(link: Link): String =
        singleSegment((link.title ?: link.href.substringAfterLast("/").split(".")[0]) + link.extension)

    /**
     * Slashes and backslashes become underscores, so the name stays one path segment. "." becomes
     * "_" and ".." becomes "__".
     */
    private fun singleSegment(name: String): String {
        val segment = name.replace('/', '_').replace('\\', '_')
        return if (segment == "." || segment == "..") segment.replace('.', '_') else segment
    }
}
