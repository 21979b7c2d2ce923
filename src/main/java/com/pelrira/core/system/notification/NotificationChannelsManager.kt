/*
 * Registers the offers notification channel at default importance under a localized name, as an
 * extension callable from any Context.
 */
package com.pelrira.core.system.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.pelrira.core.system.R

object NotificationChannelsManager {

    fun Context.createChannelOffer() {
        // If the service lookup returns null, no channel is created; the channel id is fixed.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(
                "channel_id_offer",
                getString(R.string.notification_channel_offers),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

}
