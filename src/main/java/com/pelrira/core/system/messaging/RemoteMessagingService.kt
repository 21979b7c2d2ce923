/*
 * Handles Firebase Cloud Messaging pushes by reading title, body, image and link from the data
 * payload first and the notification payload second, then posting an offer notification. The link
 * is checked by parseAppLink against the store code in AppPreferences, and the notification is
 * posted only when that check passes. A large image is used when it loads, and the notification
 * falls back to expandable body text when it doesn't. New tokens and tokens fetched through
 * updateToken are only logged.
 */
package com.pelrira.core.system.messaging

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.data.navigation.StorePushOpenLink
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.system.notification.NotificationChannelsManager
import com.pelrira.core.system.notification.NotificationUtils
import com.pelrira.core.tools.utils.IOnLogger
import org.koin.android.ext.android.inject

class RemoteMessagingService : FirebaseMessagingService(), IOnLogger {
    /**
     * Resolved lazily from Koin on first access and used only to hand preferences to parseAppLink.
     */
    private val appPrefs: AppPreferences by inject()

    override fun onMessageReceived(message: RemoteMessage) {
        onLog("Data: " + message.data, Log.VERBOSE)

        if (!ModelConfigs.isFirebaseMessagingEnabled) {
            onLog("FirebaseMessaging Disabled", Log.WARN)
            return
        }

        val notification = message.notification
        // Data keys take precedence over notification fields, and a push with no title in either
        // is dropped without a log.
        val title = message.data["title"] ?: notification?.title ?: return
        val body = message.data["body"] ?: notification?.body
        val image = message.data["image"] ?: notification?.imageUrl?.toString()
        val link = message.data["app_link"] ?: notification?.link?.toString()
        // The low 32 bits of the epoch milliseconds serve as both the notification id and the
        // content-intent id, so the value can be negative.
        val id = System.currentTimeMillis().toInt()
        showOfferNotification(id = id, title = title, body = body, imageUrl = image, link = link)
    }

    private fun showOfferNotification(
        id: Int,
        title: String,
        body: String?,
        imageUrl: String?,
        link: String?
    ) {
        // From Android 13 the POST_NOTIFICATIONS permission is required to post, so without it the
        // method returns before building anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                onLog("POST_NOTIFICATIONS not granted", Log.WARN)
                return
            }
        }

        // A push with no link, an unparsable link or another store's link is never shown.
        val appLink = parseAppLink(link, appPrefs) ?: return

        with(NotificationChannelsManager) { createChannelOffer() }
        val log = "Show id: $id; " +
                "title: $title; " +
                "body: $body " +
                "\n imageUrl: $imageUrl " +
                "\n link: $link"
        onLog(log)

        val builder = NotificationCompat.Builder(this, "channel_id_offer").apply {
            setSmallIcon(with(NotificationUtils) { this@RemoteMessagingService.appSmallIcon() })
            setContentTitle(title)
            setContentText(body)
            setAutoCancel(true)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setContentIntent(
                with(NotificationUtils) {
                    this@RemoteMessagingService.contentIntentAppLink(id, appLink)
                }
            )
        }

        // If the image URL is absent or fails to load, this falls back to BigTextStyle; with no
        // body either, only the title is set.
        val bitmap: Bitmap? = if (imageUrl != null) NotificationUtils.loadBitmap(imageUrl) else null
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(bitmap)
                    .setSummaryText(body)
            )
        } else if (body != null) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }

        NotificationManagerCompat.from(this)
            .notify(id, builder.build())
    }

    /**
     * The token is only logged here, not sent anywhere.
     */
    override fun onNewToken(token: String) {
        onLog("NewToken: $token")
    }

    /**
     * The companion implements IOnLogger so that these static helpers can log without a service
     * instance.
     */
    companion object : IOnLogger {

        @JvmStatic
        fun parseAppLink(link: String?, appPrefs: AppPreferences): Uri? {
            if (link.isNullOrEmpty()) return null

            var uri: Uri? = null
            // The try covers both toUri and fromAppLink, so a thrown error and a null result both
            // end in the run block, which returns null.
            val info = try {
                uri = link.toUri()
                StorePushOpenLink.fromAppLink(uri)
            } catch (e: Throwable) {
                onLog("${e.message}", Log.ERROR)
                null
            } ?: run {
                onLog("Incorrect appLink: $link", Log.WARN)
                return null
            }

            val storeCode = info.storeCode
            val baseStore = appPrefs.network.graphQLBaseStore
            // Links whose store code differs from the configured GraphQL base store are rejected.
            if (baseStore.storeCode != storeCode) {
                onLog("Different storeCode: $storeCode", Log.WARN)
                return null
            }

            // The Uri parsed from the link string is returned, not one rebuilt from info.
            return uri
        }

        @JvmStatic
        fun updateToken() {
            // This fetch is asynchronous, so updateToken returns at once and the result is only
            // logged in the listener.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    onLog("Fetching FCM registration token failed ${task.exception}")
                    return@addOnCompleteListener
                }

                val token = task.result
                onLog("Token: $token")
            }
        }
    }
}
