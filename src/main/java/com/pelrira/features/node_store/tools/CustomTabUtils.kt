/*
 * Opens a web address in a Custom Tab that shows the page title, has sharing turned off and keeps
 * the URL bar visible. Each launch is logged at verbose level.
 */
package com.pelrira.features.node_store.tools

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import com.pelrira.core.tools.utils.IOnLogger

internal object CustomTabUtils : IOnLogger {
    override fun onLog(message: String, tag: Int) {
        super.onLog(message, tag)
    }

    fun launchUrl(url: String, context: Context) {
        // A blank URL returns before logging or launching.
        if (url.isBlank()) return

        onLog("Launch: $url", Log.VERBOSE)

        CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setUrlBarHidingEnabled(false)
            .build()
            .launchUrl(context, Uri.parse(url))
    }
}
