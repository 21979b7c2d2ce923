/*
 * Relays snackbar events to collectors of events, turning each new message into a Cancel followed
 * by that message so any shown snackbar is cleared first. currentEvent holds the last message for
 * repeat suppression. A Cancel leaves it set, so only resetCurrentEvent lets the same text show
 * again.
 */
package com.pelrira.features.common.snackbar

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow

class SnackBarProvider : CoroutineScope {

    /**
     * With no replay or buffer, emit waits for collectors to take the event and drops it when none
     * is collecting.
     */
    private val _events = MutableSharedFlow<SnackBarEvent>()
    private var currentEvent: SnackBarEvent? = null

    fun resetCurrentEvent() {
        currentEvent = null
    }

    val events = flow {
        _events.collect { event ->
            when (event) {
                is SnackBarEvent.Message -> {
                    // Skip a message identical to the one currently shown
                    if (currentEvent?.data?.visuals?.message == event.data?.visuals?.message) return@collect
                    emit(SnackBarEvent.Cancel())
                    currentEvent = event
                    emit(checkNotNull(currentEvent))
                }

                is SnackBarEvent.Cancel -> emit(event)
            }
        }
    }

    suspend fun send(event: SnackBarEvent) {
        _events.emit(event)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO


}
