package com.pelrira.core.tools.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import com.pelrira.core.tools.utils.data.DeviceType
import org.koin.java.KoinJavaComponent

object DeviceUtils : IOnLogger {

    //region DEVICE_ID

    /**
     * Optional serial number source that may be registered in Koin.
     */
    interface ISerialNumber

    private var _deviceId = ""

    /**
     * The ANDROID_ID value is cached after the first read. An empty value is cached as empty, so
     * the next call reads the setting again.
     */
    @JvmStatic
    fun deviceId(context: Context): String = _deviceId.ifEmpty {
        // Optional lookup of a registered implementation; its result is not used.
        KoinJavaComponent.getOrNull<ISerialNumber>(ISerialNumber::class.java)
            .let {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            }
            .also {
                _deviceId = it
                onLog("Get DEVICE_ID: $it")
            }
    }

    //endregion DEVICE_ID

    @JvmStatic
    fun hasCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    fun detectDeviceType(context: Context): DeviceType {
        // With a safe cast, a missing service skips the UI mode check and only the leanback
        // feature decides TV.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        val packageManager: PackageManager = context.packageManager
        val configuration = context.resources.configuration

        // Branches are tried in order. A TV or "chromium" device is never reported as Tablet, even
        // with a smallest width of 600dp or more.
        return when {
            // check TV device first
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION || packageManager.hasSystemFeature(
                PackageManager.FEATURE_LEANBACK
            ) -> {
                DeviceType.TV
            }

            Build.MANUFACTURER.equals("chromium", ignoreCase = true) -> {
                DeviceType.Desktop
            }

            // Check smallest width to determine if it's a tablet
            configuration.smallestScreenWidthDp >= 600 -> {
                DeviceType.Tablet
            }

            // No smaller than 600dp available. It's smartphone/phablet.
            else -> {
                DeviceType.Phone
            }
        }
    }

}
