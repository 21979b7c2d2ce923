/*
 * Builds snackbar events from plain arguments and pushes them into one shared SnackBarProvider
 * from background coroutines. The three send variants differ only in whether the message carries
 * an action label with a route, an action label with a click callback, or neither. cancel and
 * reset push a Cancel event instead. bottomPadding is shared state stamped onto each message.
 */
package com.pelrira.features.common.snackbar

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SnackBarManager : CoroutineScope {

    internal val snackBarProvider = SnackBarProvider()
    /**
     * This is read inside each launched coroutine, not at call time, so a change made before that
     * coroutine runs is the padding the message gets.
     */
    var bottomPadding: Int = 0

    fun send(message: String) = launch {
        snackBarProvider.send(
            SnackBarEvent.Message(
                data = SnackData(
                    visuals = SnackVisuals(
                        message = message,
                        padding = bottomPadding
                    ),
                    route = null,
                    onActionContextClick = null
                )
            )
        )
    }

    fun send(
        message: String,
        actionLabel: String,
        actionRoute: Any?,
    ) = launch {
        snackBarProvider.send(
            SnackBarEvent.Message(
                data = SnackData(
                    visuals = SnackVisuals(
                        actionLabel = actionLabel,
                        message = message,
                        padding = bottomPadding
                    ),
                    route = actionRoute,
                    onActionContextClick = null
                )
            )
        )
    }

    fun send(
        message: String,
        actionLabel: String,
        onActionContextClick: (Any?) -> Unit,
    ) = launch {
        snackBarProvider.send(
            SnackBarEvent.Message(
                data = SnackData(
                    visuals = SnackVisuals(
                        actionLabel = actionLabel,
                        message = message,
                        padding = bottomPadding
                    ),
                    route = null,
                    onActionContextClick = onActionContextClick
                )
            )
        )
    }

    fun cancel() = launch {
        snackBarProvider.send(SnackBarEvent.Cancel())
    }

    /**
     * Padding is zeroed before the Cancel is queued, so messages whose coroutines run afterwards
     * get 0.
     */
    fun reset() {
        bottomPadding = 0
        cancel()
    }

    /**
     * A parallelism of 1 lets at most one of these coroutines run at a time on the IO pool.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.IO.limitedParallelism(1)
}
