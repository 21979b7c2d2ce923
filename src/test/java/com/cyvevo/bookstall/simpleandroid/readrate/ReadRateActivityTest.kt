/*
 * Starts the site's web screen against a stub server that the app uses as its backend, with
 * cookies cleared before each test. The web helper polls the main looper until content_frame holds
 * the web fragment, then takes its view as the web view. One test feeds page starts to the web
 * view client and reads the token cookie. The other loads a page, records it in the shadow
 * history, recreates the activity and expects the same URL back.
 */
package com.cyvevo.bookstall.simpleandroid.readrate

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookstall.LibraryServices
import com.cyvevo.bookstall.R
import com.cyvevo.readrate.RRUtil
import com.pelrira.stubs.readrate.ReadRateServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The ReadRate site in the side menu's web screen: its sign-in and the book page it opens for one book. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadRateActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per test, so each test gets its own server, which stop
     * ends.
     */
    private val site = ReadRateServer().start().useAsAppBackend()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        LibraryServices.bind(app)
        RRUtil.removeAllCookies()
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        site.stop()
    }

    private fun web(controller: ActivityController<ReadRateActivity>): WebView {
        val end = System.currentTimeMillis() + 10_000
        // The fragment arrives asynchronously, so each pass sleeps 20 ms and advances the main
        // looper by 100 ms; check throws once 10 000 ms of wall time have passed.
        while (controller.get().supportFragmentManager.findFragmentById(R.id.content_frame) !is ReadRateFragment) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return controller.get().supportFragmentManager.findFragmentById(R.id.content_frame)!!.view as WebView
    }

    @Test
    fun onlyTheSiteItselfSignsTheReaderIn() {
        val web = web(Robolectric.buildActivity(ReadRateActivity::class.java).setup())
        // A link followed to another site that carries the same sign-in words leaves the reader signed out.
        shadowOf(web).webViewClient.onPageStarted(web, "https://other.example/?api_login_status=ok&access_token=theirs", null)
        assertNull(RRUtil.getAccessTokenFromCookie())
        // The same query on the site's own host does set the cookie, so the host, not the query,
        // decides.
        shadowOf(web).webViewClient.onPageStarted(web, "https://readrate.com/?api_login_status=ok&access_token=mine", null)
        assertEquals("mine", RRUtil.getAccessTokenFromCookie())
    }

    @Test
    fun theBookPageStaysWhenTheScreenTurns() {
        val book = Bundle().apply { putString("title", "Night Train"); putString("author", "Ann Lee") }
        val controller = Robolectric.buildActivity(ReadRateActivity::class.java,
            Intent(app, ReadRateActivity::class.java).putExtra("rr.extra.bundle1", book)).setup()
        // The reader goes on from the book's page to its reviews (the web view keeps it in its history), then turns the phone.
        val reviews = "https://readrate.com/books/night-train/reviews"
        web(controller).loadUrl(reviews)
        shadowOf(web(controller)).pushEntryToHistory(reviews)
        controller.recreate()
        // web is called again because recreate makes a new activity and fragment, and the old web
        // view is gone.
        assertEquals(reviews, web(controller).url)
    }
}
