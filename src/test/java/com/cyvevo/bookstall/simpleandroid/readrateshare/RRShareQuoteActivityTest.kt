/*
 * Walks a shared quote from end to end against a stub server. share resolves an ACTION_SEND intent
 * to the app's activity and starts it, and until polls the main looper for each change of screen.
 * The test posts the sign-in form to the stub itself and feeds the redirect's Location to the web
 * view client as a page start, which must lead to the quote screen. The share menu item must then
 * post the quote once and close the screen. A second, empty share skips sign-in and must be
 * refused, and its screen stays.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare

import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookstall.LibraryServices
import com.cyvevo.bookstall.R
import com.cyvevo.readrate.RRUtil
import com.pelrira.stubs.readrate.ReadRateServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** A quote the reader shares goes through the ReadRate sign-in to the quote screen and on to the site; the site refuses an empty one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RRShareQuoteActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val site = ReadRateServer().start().useAsAppBackend()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        LibraryServices.bind(app)
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        site.stop()
    }

    /**
     * Each pass sleeps 20 ms of real time and advances the main looper by 100 ms; after 10 000 ms
     * of wall time check throws.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The reader's share of a selection, as the package manager hands it on. */
    private fun share(text: String, book: File): RRShareQuoteActivity {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra("text", text)
            .putExtra("title", "Night Train").putExtra("author", arrayOf("Ann Lee")).putExtra("extra.filepath", book.path)
        // Resolving through the package manager makes the test fail if no activity takes
        // plain-text shares; the resolved class name is put on the intent.
        val target = app.packageManager.resolveActivity(send, 0)!!.activityInfo.name
        return Robolectric.buildActivity(RRShareQuoteActivity::class.java, send.setClassName(app, target)).setup().get()
    }

    private fun RRShareQuoteActivity.screen() = supportFragmentManager.findFragmentById(R.id.content_frame)

    @Test
    fun aQuoteGoesThroughTheSignInToTheSiteAndAnEmptyOneIsRefused() {
        val book = File(Environment.getExternalStorageDirectory(), "Books/Night Train.txt")
        book.parentFile!!.mkdirs()
        book.writeText("It was late. The train left.")
        // U+2029 is the paragraph separator; the quote screen must show it as a newline.
        val activity = share("It was late.\u2029The train left.", book)

        // The site's sign-in page, which the host loads as the web view would; the reader signs in there.
        until { activity.screen() is RRLoginWebFragment }
        val web = activity.screen()!!.view as WebView
        // Fetches the loaded address over HTTP and checks the body for a form, so the stub served
        // the sign-in page.
        assertTrue(URL(shadowOf(web).lastLoadedUrl).readText().contains("<form"))
        // Another site's page with the same sign-in words signs no one in.
        shadowOf(web).webViewClient.onPageStarted(web, "https://other.example/?api_login_status=ok&access_token=theirs", null)
        assertEquals(null, RRUtil.getAccessTokenFromAccount())
        val signIn = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header, the address the web view
        // would go to next, can be read.
        signIn.instanceFollowRedirects = false
        signIn.doOutput = true
        signIn.outputStream.use { it.write("name=ann".toByteArray()) }
        assertEquals(302, signIn.responseCode)
        shadowOf(web).webViewClient.onPageStarted(web, signIn.getHeaderField("Location"), null)

        until { activity.screen() is RRQuoteFragment }
        assertEquals("It was late.\nThe train left.", activity.requireViewById<TextView>(R.id.rr_quote).text.toString())
        // Waits until the cover has been decoded into a bitmap before sharing.
        until { (activity.requireViewById<ImageView>(R.id.rr_cover).drawable as? BitmapDrawable)?.bitmap != null }
        shadowOf(activity).clickMenuItem(R.id.menu_readrate_share)
        until { activity.isFinishing }
        assertEquals(app.getString(R.string.rr_send_quote_success), ShadowToast.getTextOfLatestToast())
        // Exactly one quote is stored, by the name posted in the form, with the separator turned
        // into a newline.
        assertEquals(listOf(ReadRateServer.Quote("ann", "1", "It was late.\nThe train left.", null, emptyList())), site.quotes)

        // Signed in now, an empty quote goes straight to the quote screen; the site refuses it and the screen stays.
        val empty = share("", book)
        until { empty.screen() is RRQuoteFragment }
        shadowOf(empty).clickMenuItem(R.id.menu_readrate_share)
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.rr_send_quote_fail) }
        assertFalse(empty.isFinishing)
        // The count stays at one, so the refused quote was not stored.
        assertEquals(1, site.quotes.size)
    }
}
