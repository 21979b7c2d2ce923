/*
 * Builds snackbar events from plain calls and hands them to one shared SnackBarProvider. Each
 * message carries the bottom padding stored at the moment of the send, so setBottomPadding must
 * come before any sends it should affect.
 */
package com.pelrira.features.bookshelves.snackbar

import androidx.navigation3.runtime.NavKey

object SnackBarManager {
    private var bottomPadding: Int = 0

    internal val snackBarProvider = SnackBarProvider()

    fun setBottomPadding(value: Int) {
        bottomPadding = value
    }

    /**
     * The route travels with the message and the action callback stays null; the callback overload
     * below does the reverse.
     */
    fun send(message: String, actionLabel: String, route: NavKey?) = snackBarProvider.send(
        SnackBarEvent.Message(SnackData(SnackVisuals(actionLabel, message = message, padding = bottomPadding), route, null))
    )

    /**
     * Shows a snackbar whose action invokes [onActionContextClick].
     */
    fun send(message: String, actionLabel: String, onActionContextClick: (Any?) -> Unit) = snackBarProvider.send(
        SnackBarEvent.Message(SnackData(SnackVisuals(actionLabel, message = message, padding = bottomPadding), null, onActionContextClick))
    )

    fun send(message: String) = snackBarProvider.send(
        SnackBarEvent.Message(SnackData(SnackVisuals(message = message, padding = bottomPadding), null, null))
    )

    fun cancel() = snackBarProvider.send(
        SnackBarEvent.Cancel()
    )

    /**
     * Padding is zeroed before the cancel is queued, so later sends use zero until it is set
     * again.
     */
    fun reset() {
        bottomPadding = 0
        cancel()
    }
}
