/*
 * Provides thin Kotlin entry points over native LCPJNI calls, exposed to Java callers as static
 * methods through JvmStatic.
 */
package com.pelrira.core.data.tools

import android.content.Context
import android.util.Log
import com.pelrira.core.common.configs.AppConfigs
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.IOnLogger
import libnative.LCPJNI

object LCPUtils : IOnLogger {
    /* Passes the user key to LCP together with this device's id. */
    @JvmStatic
    fun setUserKey(context: Context, value: String): Boolean {
        val deviceId = DeviceUtils.deviceId(context)
        // The key goes in as a one-element array together with the secure directory. The native
        // result is logged and returned unchanged.
        val r = LCPJNI.setUserKeys0(AppConfigs.secureDir, deviceId, arrayOf(value))
        onLog("SetUserKey: $r", Log.VERBOSE)
        return r
    }

    @JvmStatic
    fun getUserKeyTextHint(licenseHandler: Long): String = LCPJNI.getUserKeyTextHint0(licenseHandler)

    @JvmStatic
    fun addLicenseFile(bookPath: String, licensePath: String) {
        LCPJNI.addLicenseFile0(bookPath, licensePath)
    }

}
