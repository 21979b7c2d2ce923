/*
 * Drives the screen that shows downloaded data in a web view. The test starts it with inline HTML
 * extras and takes the web view as the first child of the content view. It then hands the web
 * view's chrome client a JavaScript alert. The result object wraps a dynamic proxy of the hidden
 * receiver interface, built by reflection, so the test can see when the dialog's OK button
 * completes the alert.
 */
package com.cyvevo.bookshelf.ui.util

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A page's own alert is answered with OK and the page stays open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun okOnAPageAlertAnswersItAndKeepsThePage() {
        val intent = Intent(app, DownloadActivity::class.java).putExtra("data", "<p>Saved</p>").putExtra("mime", "text/html").putExtra("encoding", "utf-8")
        val page = Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
        // The web view must be child 0 of R.id.content; any other first child makes this cast
        // throw.
        val web = page.findViewById<ViewGroup>(R.id.content)!!.getChildAt(0) as WebView
        // The page's JsResult: its receiver is told when the alert is answered.
        var answered = false
        val receiverType = Class.forName("android.webkit.JsResult\$ResultReceiver")
        // The proxy sets answered on any call, whatever the method, so the check only shows that
        // the receiver was reached, not which answer it got.
        val receiver = Proxy.newProxyInstance(receiverType.classLoader, arrayOf(receiverType)) { _, _, _ -> answered = true; null }
        val result = JsResult::class.java.getConstructor(receiverType).newInstance(receiver)
        // onJsAlert must return true, so the client handles the alert itself and shows its own
        // dialog.
        assertTrue(shadowOf(web).webChromeClient.onJsAlert(web, "about:blank", "Saved", result))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs queued main-thread work before the receiver and the page are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(answered)
        assertFalse(page.isFinishing)
    }
}
