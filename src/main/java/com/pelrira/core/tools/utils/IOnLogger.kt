package com.pelrira.core.tools.utils

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Logs under the implementing class's simple name, with messages prefixed by "_on".
 * Messages below [level] are dropped.
 */
interface IOnLogger {

    fun onLog(message: String, level: Int = Log.DEBUG) {
        if (level >= IOnLogger.level) Log.println(level, this.javaClass.simpleName, "_on$message")
    }

    /** withView adds "View" to the create and destroy messages ("CreateView" instead of "Create"). */
    fun createOnLogLifecycleObserver(withView: Boolean): LifecycleEventObserver =
        LifecycleEventObserver { _, event: Lifecycle.Event ->
            val postfix = if (withView) "View" else ""
            when (event) {
                Lifecycle.Event.ON_CREATE -> onLog("Create$postfix", Log.VERBOSE)
                Lifecycle.Event.ON_START -> onLog("Start", Log.VERBOSE)
                Lifecycle.Event.ON_RESUME -> onLog("Resume", Log.VERBOSE)
                Lifecycle.Event.ON_PAUSE -> onLog("Pause", Log.VERBOSE)
                Lifecycle.Event.ON_STOP -> onLog("Stop", Log.VERBOSE)
                Lifecycle.Event.ON_DESTROY -> onLog("Destroy$postfix", Log.VERBOSE)
                Lifecycle.Event.ON_ANY -> onLog("Any?", Log.VERBOSE)
            }
        }

    companion object {
        /** Logs tokens and full network bodies; set from the experimental preferences at start. */
        var showFullLog: Boolean = false

        /** Lowest priority that is written. */
        @JvmStatic
        var level: Int = Log.VERBOSE
    }
}
