/*
 * Message events carry SnackData to show, and Cancel events carry null data.
 */
package com.pelrira.features.common.snackbar

sealed class SnackBarEvent(val data: SnackData?) {
    class Message(data: SnackData) : SnackBarEvent(data)
    class Cancel : SnackBarEvent(null)
}
