/*
 * Passes one key value for a device to a native routine and logs and returns its Boolean result.
 */
package com.cyvevo.util

import com.pelrira.core.common.configs.AppConfigs
import com.pelrira.core.tools.utils.IOnLogger
import libnative.LCPJNI

object LCPUtils : IOnLogger {

    @JvmStatic
    fun setUserKey(deviceId: String, value: String): Boolean {
        // The single value is wrapped in a one-element array alongside the configured secure
        // directory.
        val res = LCPJNI.setUserKeys0(AppConfigs.secureDir, deviceId, arrayOf(value))
        onLog("SetUserKey: $res")
        return res
    }

}
