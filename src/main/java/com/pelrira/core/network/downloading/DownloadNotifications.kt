package com.pelrira.core.network.downloading

import android.content.Context
import android.widget.Toast
import com.pelrira.core.network.R

/** Tells the user that a book file could not be downloaded, with the failure's message. */
internal fun notifyDownloadError(context: Context, t: Throwable) {
    Toast.makeText(context, context.getString(R.string.download_error, t.message.orEmpty()), Toast.LENGTH_LONG).show()
}
