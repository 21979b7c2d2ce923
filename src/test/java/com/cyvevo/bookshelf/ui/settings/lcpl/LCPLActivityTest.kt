/*
 * Clears the active network in the connectivity shadow, then creates LCPLActivity with a file URI
 * for a licence file. The activity must already be finishing after create, and the latest toast
 * must be the no-network message. This file starts no shared setup.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A licence file opened without a connection: the import does not start and says why. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LCPLActivityTest {

    @Test
    fun withoutNetworkTheImportEndsWithAMessage() {
        val app: Application = ApplicationProvider.getApplicationContext()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val intent = Intent(app, LCPLActivity::class.java).setData(Uri.parse("file:///sdcard/book.lcpl"))
        // Only create is run, so the finish and the toast must both happen inside onCreate.
        val activity = Robolectric.buildActivity(LCPLActivity::class.java, intent).create().get()
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.no_active_network_message), ShadowToast.getTextOfLatestToast())
    }
}
