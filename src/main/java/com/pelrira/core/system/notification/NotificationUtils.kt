/*
 * Helpers for building notifications: choosing the small icon from manifest metadata, downloading
 * a picture over HTTP, and wrapping an in-app view link in a PendingIntent. The helpers don't
 * depend on each other. loadBitmap blocks on the network, so it belongs off the main thread, and
 * it turns every failure into a logged null.
 */
package com.pelrira.core.system.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.pelrira.core.tools.utils.IOnLogger
import java.net.HttpURLConnection
import java.net.URL

object NotificationUtils : IOnLogger {

    /**
     * Resolves small icon for notifications in this priority:
     * 1. com.google.firebase.messaging.default_notification_icon
     * 2. Application icon
     */
    fun Context.appSmallIcon(): Int {
        val metaData = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        ).metaData

        // A missing metadata bundle, or a key stored as 0 (the getInt default), both fall through
        // to the application icon.
        return metaData?.run {
            getInt("com.google.firebase.messaging.default_notification_icon", 0)
                .takeIf { it != 0 }
        } ?: applicationInfo.icon
    }

    fun loadBitmap(url: String): Bitmap? {
        return try {
            // The cast assumes an http or https URL; any other scheme throws, which the outer
            // catch turns into null.
            val connection = URL(url).openConnection() as HttpURLConnection
            // These 10-second limits apply to connecting and to each read, so a stalled server
            // ends in null instead of hanging.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            try {
                connection.inputStream.use { input ->
                    BitmapFactory.decodeStream(input)
                }
            } finally {
                // This runs even if decoding throws; decodeStream itself returns null for data
                // that isn't an image.
                connection.disconnect()
            }
        } catch (e: Exception) {
            onLog("Failed to load notification image $url: $e", Log.ERROR)
            null
        }
    }

    fun Context.contentIntentAppLink(
        requestCode: Int,
        uri: Uri
    ): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // The package restriction keeps the link inside this app instead of offering other
            // handlers.
            setPackage(packageName)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent (same requestCode and an equal
        // intent, data URI included) and gives it this intent's extras.
        return PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

}
