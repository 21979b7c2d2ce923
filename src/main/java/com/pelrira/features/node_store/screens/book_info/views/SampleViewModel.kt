/*
 * Drives the action button for a single book sample. MP3 samples are streamed with an ExoPlayer
 * and switch between Play, PlayBuffering and Pause; samples in any other format are downloaded
 * through the download manager and then opened. The init block pairs the download manager's state
 * for this sample's URL with the scanner's progress, and passes each distinct pair to updateState,
 * which sets the exposed ButtonState. onClick dispatches on that state to download, open or
 * playPause. Volatile fields hold the found store entry and the downloaded file path for open to
 * read, and the player is released in onCleared.
 */
package com.pelrira.features.node_store.screens.book_info.views

import android.content.Context

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.pelrira.core.common.data.book.IBookDB
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLQuestCloudAccount
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.data.scanner.SingleFileScannerListener
import com.pelrira.core.network.downloading.DownloadManager
import com.pelrira.core.network.downloading.data.CloudFileInfo
import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.network.downloading.data.DownloadState
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.interfaces.ISample
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.common.abstractions.BaseViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class SampleViewModel(
    private val _sample: ISample,
    singleFileScannerListener: SingleFileScannerListener,
    appContext: Context,
    private val _downloadManager: DownloadManager,
    private val _storeGraphQL: StoreGraphQL,
    private val _legacyImpl: ILegacyDataImplementation
) : BaseViewModel(), IOnLogger {
    enum class ButtonState {
        Download,
        Downloading,
        Play,
        PlayBuffering,
        Pause,
        OpenPrepare,
        Open;

        /**
         * Downloading and PlayBuffering are the only in-progress states, so they are the only
         * states that are not clickable.
         */
        val inProcess: Boolean
            get() = this == Downloading || this == PlayBuffering
        val isClickable: Boolean
            get() = !inProcess
    }

    @Volatile
    private var _downloadingFile: String? = null

    @Volatile
    private var _downloadingSample: IBookDB? = null

    /**
     * The comparison ignores case, so "MP3" also counts. For MP3 samples updateState returns at
     * once, so only the player listener changes the state.
     */
    private val _isMp3: Boolean
        get() = _sample.format.equals("mp3", true)

    private val _player = ExoPlayer.Builder(appContext).build()

    /**
     * Set when playback reaches STATE_ENDED, so that the next play seeks back to the start.
     */
    private var _playIsEnded = false
    private val _state = MutableStateFlow(
        if (_isMp3) ButtonState.Play else ButtonState.Download
    )
    val state: StateFlow<ButtonState>
        get() = _state.asStateFlow()

    /**
     * Downloading and PlayBuffering match no branch, so a click while something is in progress
     * does nothing.
     */
    fun onClick() {
        if (_state.value == ButtonState.Download) {
            download()
        } else if (setOf(ButtonState.Open, ButtonState.OpenPrepare).contains(_state.value)) {
            open()
        } else if (setOf(ButtonState.Play, ButtonState.Pause).contains(_state.value)) {
            playPause()
        }
    }

    /**
     * Only Pause, which means audio is playing, triggers a toggle, so leaving the screen stops
     * playback and never starts it.
     */
    fun onChangeNavState() {
        if (_state.value == ButtonState.Pause) {
            playPause()
        }
    }


    init {
        // distinctUntilChanged drops repeated (download, scanner) pairs, so updateState runs only
        // when one side of the pair changes.
        with(SharedFlowUtils) { (_downloadManager.stateMap.map { it.data[_sample.url] }
                .combine(singleFileScannerListener.inProgress) { download, scanner ->
                    download to scanner
                }
                .distinctUntilChanged()).observe(viewModelScope) { (downloading, scanner) ->
            updateState(downloading, scanner)
        } }
    }

    /**
     * The checks run in priority order: MP3 samples ignore all input; a known download state comes
     * next; then an active scan of this sample; then an entry already stored; otherwise the state
     * becomes Download. For example, phase Done with a file gives OpenPrepare, and the state is
     * then removed from the manager.
     */
    private fun updateState(stateProgress: DownloadState?, scanner: SingleFileScannerListener.State) {
        if (_isMp3) {
            return
        } else if (stateProgress != null) {
            if (!stateProgress.phase.isFinished) {
                _state.value = ButtonState.Downloading
            } else {
                if (stateProgress.phase == DownloadPhase.Fail) {
                    _state.value = ButtonState.Download
                } else if (stateProgress.phase == DownloadPhase.Done) {
                    _downloadingFile = stateProgress.file
                    _state.value = ButtonState.OpenPrepare
                }

                // A finished state is deleted after it is handled, so it is reported once and
                // later emissions carry null for this URL.
                _downloadManager.deleteState(stateProgress)
            }
        } else if (scanner.cloudBookId == _sample.id.toString() && scanner.active) {
            _state.value = ButtonState.OpenPrepare
        } else if (isDownLoaded()) {
            _state.value = ButtonState.Open
        } else if (_state.value != ButtonState.Downloading) {
            _state.value = ButtonState.Download
        }
    }

    /**
     * Returns early when an entry was already found. Otherwise it checks the current account with
     * tokens first, then the StoreGraphQLQuestCloudAccount instance. Each check also stores its
     * lookup result in _downloadingSample.
     */
    private fun isDownLoaded(): Boolean {
        if (_downloadingSample != null) {
            return true
        } else {
            val current = _storeGraphQL.currentAccountWithTokens
            if (current != null && isExists(this, current)) {
                return true
            }

            return isExists(this, StoreGraphQLQuestCloudAccount.instance)
        }
    }

    /**
     * Overwrites _downloadingSample with the lookup result, including null, and logs the elapsed
     * milliseconds only when an entry is found. userID must be non-null, because the !! throws
     * otherwise.
     */
    private fun isExists(model: SampleViewModel, currentAccount: BaseCloudAccount): Boolean {
        val startTime = System.currentTimeMillis()

        model._downloadingSample =
            model._legacyImpl.findDownloadedStoreEntry(
                currentAccount.dbStoreID,
                currentAccount.userID!!,
                model._sample.id.toString(),
                true
            )


        val delta = ((System.currentTimeMillis() - startTime))
        val message = "${model._sample.id} ${currentAccount.dbStoreID}; $delta ms"

        if (model._downloadingSample != null) {
            model.onLog("Find: sample; $message", Log.VERBOSE)

            return true
        }

        return false
    }

    /**
     * The state is set to Downloading before the request, so the button becomes unclickable at
     * once. When no account has tokens, the quest account is used.
     */
    private fun download() {
        _state.value = ButtonState.Downloading
        val currentAccount = _storeGraphQL.currentAccountWithTokens
        _downloadManager.downloadFile(
            url = _sample.url,
            cloudFileInfo = CloudFileInfo(
                account = currentAccount ?: StoreGraphQLQuestCloudAccount.instance,
                cloudBookId = _sample.id.toString(),
                isSample = true,
                isAudio = _isMp3
            )
        )
    }

    /**
     * The stored entry takes precedence over the file path. When neither is set, the method only
     * logs a warning.
     */
    private fun open() {
        val sample = _downloadingSample
        val file = _downloadingFile

        if (sample != null) {
            _legacyImpl.openBook(sample)
        } else if (file != null) {
            _legacyImpl.openBook(file)
        } else {
            onLog("Open Fail ", Log.WARN)
        }
    }

    private fun playPause() {
        // The player has no media item only on its first use, so the listener is attached and the
        // URL is prepared once.
        if (_player.currentMediaItem == null) {
            _player.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    onLog("IsPlayingChanged: $isPlaying", Log.VERBOSE)

                    _state.value = if (isPlaying) ButtonState.Pause else ButtonState.Play
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    onLog("PlaybackStateChanged: $playbackState", Log.VERBOSE)

                    if (playbackState == Player.STATE_BUFFERING) {
                        _state.value = ButtonState.PlayBuffering
                    }

                    if (playbackState == Player.STATE_ENDED) {
                        _playIsEnded = true
                    }

                    // After a stop or an error the player becomes idle. The button returns to
                    // Play, and the next playPause prepares the player again.
                    if (playbackState == Player.STATE_IDLE) {
                        _state.value = ButtonState.Play
                    }
                }
            })

            val mediaItem: MediaItem = MediaItem.fromUri(_sample.url)
            with(_player) {
                setMediaItem(mediaItem)
                prepare()
            }
        }

        with(_player) {
            if (isPlaying) {
                pause()
            } else {
                if (_playIsEnded) {
                    seekTo(0)
                }

                _playIsEnded = false
                // An idle player must be prepared again before play() can start it.
                if (playbackState == Player.STATE_IDLE) {
                    prepare()
                }
                play()
            }
        }
    }

    override fun onCleared() {
        _player.release()
        super.onCleared()
    }
}
