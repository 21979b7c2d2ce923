/*
 * Routes diagnostics to Firebase: custom keys, breadcrumbs and non-fatal exceptions go to
 * Crashlytics, and events go to Analytics. Some of them are mirrored to Logcat in debug builds
 * only.
 */
package com.pelrira.core.reporting

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import com.pelrira.core.reporting.tools.Tools

object Reporter {
    enum class Keys(val value: String) {
        IsDebug("IsDebug"),

        WarningDescription("WarningDescription"),

        Language("Language"),
        OsPageSize("OsPageSize"),

        LastEndpointUrl("LastEndpointUrl"),
        LastEndpointTime("LastEndpointTime"),

        UriFileHelperUri("UriFileHelperUri"),

        LastOpenBook("LastOpenBook"),
        LastOpenBookFormat("LastOpenBookFormat"),

        ThumbGenLastPath("ThumbGenLastPath"),
        ThumbGenLastNo("ThumbGenLastNo"),

        ScanLastFile("ScanLastFile")
    }

    @JvmStatic
    fun setKey(key: Keys, data: String) {
        Firebase.crashlytics.setCustomKey(key.value, data)
    }

    @JvmStatic
    fun logWarning(ex: Throwable, description: String? = null) {
        // Crashlytics keeps a custom key until it is overwritten, so without a description the
        // previous one stays attached to this report.
        if (description != null) {
            Firebase.crashlytics.setCustomKey(Keys.WarningDescription.value, description)
        }

        Firebase.crashlytics.recordException(ex)
        if (ex is Warning) return

        ex.printStackTrace()
    }

    @JvmStatic
    fun addCrashInfo(text: String) {
        // Prefixed with the thread name, e.g. text "scan done" on the main thread becomes "[main]
        // scan done".
        val description = "[${Thread.currentThread().name}] $text"
        Firebase.crashlytics.log(description)
        onLog(description)
    }

    @JvmStatic
    fun sendEvent(event: CustomEvent) {
        // Events marked IArchivedEvent are dropped without being sent or logged.
        if (event is IArchivedEvent) return
        Firebase.analytics.logEvent(event.event, event.params)
        onLog("SentEvent[${event.event}]: ${event.params}")
    }

    /**
     * The Logcat tag is this object's simple class name, and each message gets an "_on" prefix.
     */
    private fun onLog(s: String) {
        if (Tools.isDebugBuild()) {
            Log.d(this::class.java.simpleName, "_on$s")
        }
    }
}
