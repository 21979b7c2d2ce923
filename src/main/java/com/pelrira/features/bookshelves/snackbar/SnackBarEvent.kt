/*
 * Events for the snackbar host: Message carries snack data, Cancel carries none.
 */
package com.pelrira.features.bookshelves.snackbar

sealed class SnackBarEvent(val data: SnackData?) {
    class Message(data: SnackData) : SnackBarEvent(data)
    class Cancel : SnackBarEvent(null)
}
