package com.pelrira.core.common.data.errors

import android.content.Context
import android.widget.Toast

/** An error whose message is meant for the user: it is shown as a toast, not reported. */
class ToastThrowable(message: String) : Throwable(message) {

    fun show(context: Context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
