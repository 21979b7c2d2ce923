package com.pelrira.features.bookshelves.snackbar

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class SnackBarProvider : CoroutineScope {

    private val _events = MutableSharedFlow<SnackBarEvent>()

    /**
     * Cancel never clears this, so after a cancel the same text is still dropped until
     * resetCurrentEvent.
     */
    private var currentEvent: SnackBarEvent? = null

    /**
     * Cold flow: each collector subscribes separately, but all of them share currentEvent.
     */
    val events = flow {
        _events.collect { event ->
            when (event) {
                is SnackBarEvent.Message -> {
                    // A message equal to the one currently shown is dropped
                    if (currentEvent?.data?.visuals?.message != event.data?.visuals?.message) {
                        // The visible snackbar is dismissed before the new one is emitted.
                        emit(SnackBarEvent.Cancel())
                        currentEvent = event
                        emit(currentEvent!!)
                    }
                }
                is SnackBarEvent.Cancel -> {
                    emit(event)
                }
            }
        }
    }

    fun resetCurrentEvent() {
        currentEvent = null
    }

    /**
     * Sends run one at a time on a single IO lane, so two quick sends arrive in the order they
     * were made.
     */
    fun send(event: SnackBarEvent) = launch {
        _events.emit(event)
    }

    override val coroutineContext: CoroutineContext =
        Dispatchers.IO.limitedParallelism(1)
}
