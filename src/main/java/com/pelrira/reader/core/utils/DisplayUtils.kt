/*
 * Converts screen brightness between system settings and app values, and parses page margin
 * strings. Brightness is read as a percentage of the device maximum and written from a 0..1
 * fraction of it, but only when the app may write system settings. The maximum is read by
 * reflection from the power service, with 255 as the fallback.
 */
package com.pelrira.reader.core.utils

import android.content.Context
import android.provider.Settings
import android.util.Log

object DisplayUtils {

    fun isSystemBrightnessGranted(context: Context): Boolean {
        return Settings.System.canWrite(context)
    }

    /**
     * Returns -1 without permission; otherwise, for a stored 128 with a maximum of 255, 128 / 255
     * * 100 = 50.19 truncates to 50.
     */
    fun getSystemBrightness(context: Context): Int {
        if (!isSystemBrightnessGranted(context)) {
            return -1
        }

        return (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1).toFloat() / getMaxBrightness(context, 255) * 100).toInt()
    }

    fun writeSystemBrightness(context: Context, brightness: Float) {
        if (!isSystemBrightnessGranted(context)) {
            return
        }

        // Any mode other than manual, including the -1 returned when the setting is absent, is
        // switched to manual before the level is written.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        // The input is a fraction, so 0.5 with a maximum of 255 stores 127.
        val brightnessValue = (brightness * getMaxBrightness(context, 255)).toInt()
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue)
    }

    // Reads the hidden BRIGHTNESS_ON field of the power service, falling back to defaultValue
    fun getMaxBrightness(context: Context, defaultValue : Int): Int {
        (context.getSystemService(Context.POWER_SERVICE))?.let {
            val fields = it::class.java.declaredFields
            for (field in fields) {
                if (field.name == "BRIGHTNESS_ON") {
                    // The field may be private, so access must be enabled before reading it.
                    field.isAccessible = true
                    return try {
                        field.get(it) as Int
                    } catch (exc: IllegalAccessException) {
                        defaultValue
                    }
                }
            }
        }
        return defaultValue
    }

    fun getScreenMargin(marginFormatted: String): Int {
        try {
            // For "5%" this gives 5 * 10 = 50, and for "4.5vw" it gives 45; a decimal percentage
            // such as "4.5%" fails the integer parse and falls through to the default.
            if (marginFormatted.length > 1 && marginFormatted.endsWith("%")) {
                return marginFormatted.substring(0, marginFormatted.length - 1).trim().toInt() * 10
            } else if (marginFormatted.length > 2 && marginFormatted.endsWith("vw")) {
                return (marginFormatted.substring(0, marginFormatted.length - 2).trim().toFloat() * 10).toInt()
            }
        } catch (e: NumberFormatException) {
            Log.w(DisplayUtils::class.java.simpleName, String.format("cannot parse prf.css.page.margin_left: %s", marginFormatted))
        }
        // Reached for unparsable input and for any string without a recognized suffix, including a
        // lone "%".
        return DEFAULT_PAGE_MARGIN
    }

    private const val DEFAULT_PAGE_MARGIN: Int = 45
}
