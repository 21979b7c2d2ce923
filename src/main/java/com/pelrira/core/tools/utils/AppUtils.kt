/*
 * Static app-level helpers: a fixed debug flag, the lowercase language code of the first
 * configured locale, and a check that the calling process matches the application's main process
 * name.
 */
package com.pelrira.core.tools.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import java.util.Locale

object AppUtils {

    @JvmStatic
    val isDebugBuild: Boolean = false

    @JvmStatic
    fun currentLang(context: Context): String {
        val config = context.resources.configuration
        val locale = config.locales[0]
        return locale.language.lowercase(Locale.getDefault())
    }

    /**
     * true if current process is main
     */
    fun isMainProcess(context: Context): Boolean {
        val processName = context.applicationInfo.processName
        // API 28 and later read the process name from Application directly; older releases look up
        // this pid among running processes, where no match yields null and so false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName == Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            processName == name
        }
    }
}
