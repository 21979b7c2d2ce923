package com.pelrira.core.tools.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object SharedFlowUtils {

    fun <T> MutableBroadcastFlow(): MutableSharedFlow<T> {
        // replay 0, one extra buffer slot, and DROP_OLDEST, so emit never suspends. A slow
        // collector sees only the latest buffered value. With no subscribers, emissions are lost
        // and replayCache stays empty.
        return MutableSharedFlow<T>(0, 1, BufferOverflow.DROP_OLDEST)
    }


    /**
     * Wraps [data] so that every emission is a distinct instance.
     */
    class Unique<T>(val data: T)

    /**
     * Collects this flow into [collector] in a new coroutine of [scope].
     */
    fun <T> Flow<T>.observe(scope: CoroutineScope, collector: FlowCollector<T>) = scope.launch {
        /**
         * For a SharedFlow, collect never completes, so the job runs until the scope is cancelled.
         */
        collect(collector)
    }

    /**
     * Collects this flow into [collector] in the lifecycle scope of [owner].
     */
    fun <T> Flow<T>.observe(owner: LifecycleOwner, collector: FlowCollector<T>) =
        observe(owner.lifecycleScope, collector)

    /**
     * Returns null both for an empty cache and for a stored null; hasValue tells the two apart.
     */
    fun <T> MutableSharedFlow<T>.firstValue() : T? {
        return if (replayCache.isEmpty()) null else replayCache[0]
    }

    fun MutableSharedFlow<*>.hasValue() : Boolean {
        return replayCache.isNotEmpty()
    }

    /**
     * Launches a new coroutine without blocking the current thread and returns
     * a reference to the coroutine as a [Job]. The coroutine runs in the
     * lifecycle scope of the fragment's `viewLifecycleOwner`.
     */
    fun Fragment.launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,

        block:
        suspend
        CoroutineScope.() -> Unit
    ): Job = viewLifecycleOwner.lifecycleScope.launch(context, start, block)


    fun ViewModel.launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,

        block: suspend CoroutineScope.() -> Unit
    ): Job = viewModelScope.launch(context, start, block)


    /**
     * viewModelScope uses a SupervisorJob, so a failure stays in the Deferred until await and does
     * not cancel sibling coroutines.
     */
    fun <T> ViewModel.async(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,

        block: suspend CoroutineScope.() -> T
    ): Deferred<T> = viewModelScope.async(context, start, block)
}
