/*
 * Publishes the progress of a single-file scan as a StateFlow. Start emits an active State for a
 * store and cloud book. Finish emits an inactive State carrying the resulting book id and scan
 * error. Each call logs its state verbosely before emitting it, and observers see only the latest
 * state.
 */
package com.pelrira.core.data.scanner

import android.util.Log
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import libnative.common.data.ScanFileError
import kotlin.coroutines.CoroutineContext

/**
 * Listener for single file scanner events
 */
class SingleFileScannerListener : IOnLogger, CoroutineScope {

    data class State(
        val storeId: Int,
        val cloudBookId: String?,
        val bookId: Long = 0,
        val error: ScanFileError = ScanFileError.None,
        val active: Boolean
    )

    /**
     * The initial placeholder uses store -1 and is inactive, so collectors receive a value before
     * any scan has started.
     */
    private val _inProgress = MutableStateFlow(
        State(-1, "-", active = false)
    )
    val inProgress: StateFlow<State> = _inProgress.asStateFlow()

    /**
     * Emission runs undispatched in the caller's thread, so a start and a finish reach the flow
     * in the order they are called.
     */
    fun start(dbStoreId: Int, cloudBookId: String?): Job = launch(start = CoroutineStart.UNDISPATCHED) {
        val state = State(dbStoreId, cloudBookId, active = true)
        onLog("Start: $state", Log.VERBOSE)

        _inProgress.emit(state)
    }

    fun finish(
        dbStoreId: Int,
        cloudBookId: String?,
        bookId: Long,
        error: ScanFileError
    ): Job = launch(start = CoroutineStart.UNDISPATCHED) {
        val state = State(dbStoreId, cloudBookId, bookId, error, active = false)
        onLog("Finish: $state", Log.VERBOSE)

        _inProgress.emit(state)
    }

    /**
     * The context holds no Job, so each launched coroutine has no parent and the coroutines are
     * never cancelled together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

}
