package com.pelrira.core.common.interfaces

import android.app.Service
import android.content.Context
import android.content.SharedPreferences

/** Legacy app services (preferences, scanner, covers, TTS) that core reaches only through this. */
interface ILegacyImplementation {
    fun updateTTSNotification(service: Service)
    fun userSharedPreference(): SharedPreferences
    fun appSharedPreference(): SharedPreferences
    fun launcherUpdateCoversOfRecentBooks()
    fun appIsInitialized(): Boolean
    fun launchBookScannerServiceForce()
    fun relaunchBookScannerServiceForeground(context: Context)
}
