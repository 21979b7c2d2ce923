/*
 * Runs CustomTabUtils.launchUrl on a bare Robolectric activity and reads the shadow's queue of
 * started activities. A blank URL must start nothing, and a real URL must start an ACTION_VIEW
 * intent whose data is that URL.
 */
package com.pelrira.features.node_store.tools

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ReaderApp is in the build
class CustomTabUtilsTest {

    /** Checkout opens the store's payment URL in a browser tab; a blank URL opens nothing. */
    @Test
    fun paymentUrlOpensInTheBrowser() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // A single space counts as blank here, and a null nextStartedActivity means that no intent
        // was recorded.
        CustomTabUtils.launchUrl(" ", activity)
        assertNull(shadowOf(activity).nextStartedActivity)

        CustomTabUtils.launchUrl("https://pay.example/order/7", activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://pay.example/order/7", started.dataString)
    }
}
