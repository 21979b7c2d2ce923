/*
 * Writes lifecycle messages to logcat at debug level, tagged with the implementing class's simple
 * name and prefixed with _on.
 */
package com.cyvevo.books

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

interface IOnLogger {

    /**
     * When withView is true, create and destroy get a View suffix, so ON_DESTROY logs
     * _onDestroyView instead of _onDestroy.
     */
    fun createOnLogLifecycleObserver(withView: Boolean): LifecycleEventObserver =
        LifecycleEventObserver { _, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> onLog("Create${viewPostfix(withView)}")
                Lifecycle.Event.ON_START -> onLog("Start")
                Lifecycle.Event.ON_RESUME -> onLog("Resume")
                Lifecycle.Event.ON_PAUSE -> onLog("Pause")
                Lifecycle.Event.ON_STOP -> onLog("Stop")
                Lifecycle.Event.ON_DESTROY -> onLog("Destroy${viewPostfix(withView)}")
                Lifecycle.Event.ON_ANY -> onLog("Any?")
            }
        }

    private fun viewPostfix(withView: Boolean): String {
        return if (withView) "View" else ""
    }

    /**
     * Unlike onLog, writes msg without the _on prefix.
     */
    fun doLog(msg: String) {
        Log.d(this.javaClass.simpleName, msg)
    }

    fun onLog(msg: String) = Log.d(this.javaClass.simpleName, "_on$msg")

}
