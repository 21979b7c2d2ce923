/*
 * Pushes implicit VIEW intents through the package manager and StartActivity, checks which screen
 * each one reaches, then drives that screen. open() resolves within this package, requires
 * StartActivity to take the intent, builds it and returns the first activity it starts. waitFor
 * polls the main looper because routing, downloads and server answers finish on other threads. The
 * setup accepts the terms beforehand, so routing skips the terms dialog.
 */
package com.cyvevo.reader

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.opds.OpdsFragment
import com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmSettingsActivity
import com.cyvevo.bookshelf.ui.settings.lcpl.LCPLActivity
import com.cyvevo.bookviewer.ReaderActivity
import com.cyvevo.bookviewer.ReaderContext
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.sessions.FirebaseSessions
import com.pelrira.features.common.R
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import com.pelrira.stubs.adobe.AuthServiceInfoServer
import com.pelrira.stubs.opds.OpdsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Files and links handed to the app from outside (a file manager, a browser): the manifest takes them and the start routes them. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = HostedReaderApp::class)
class OpenFromOutsideTest {
    private val app: ReaderApp = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped in
     * stop().
     */
    private val opds = OpdsServer().start()

    @Before
    fun host() {
        // as StartActivityTest: no Firebase session service here, the phone's grants, the terms accepted
        FirebaseSessions.instance
        app.unregisterActivityLifecycleCallbacks(SessionsActivityLifecycleCallbacks)
        Thread.setDefaultUncaughtExceptionHandler(null)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // commit() writes at once, so StartActivity already finds the terms accepted when it
        // routes.
        GlobalUtils.getAppSharedPreference().edit().putBoolean("user_agreed_terms", true).commit()
    }

    @After
    fun stop() {
        opds.stop()
        // Koin allows one running context per process, and the static application would still hold
        // this test's app, so both are cleared before the next test's ReaderApp sets them up
        // again.
        org.koin.core.context.stopKoin()
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds (the work runs on other threads). */
    private fun <T> waitFor(done: () -> T?): T? {
        // At most 200 rounds with a 25 ms sleep each, about five seconds. The first non-null
        // result ends the wait; a timeout returns null, which the callers' !! turn into a failure.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    /** The implicit intent resolved as the phone does, started, and the activity it routes to. */
    private fun open(intent: Intent): Intent {
        // setPackage keeps resolution inside this app, and !! fails the test when nothing takes
        // the intent; setPackage and setClassName both change the caller's intent.
        val info = app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)!!
        assertEquals(StartActivity::class.java.name, info.activityInfo.name)
        // Naming the resolved class makes the intent explicit and keeps its action, data and type
        // for StartActivity to route on.
        val start = Robolectric.buildActivity(StartActivity::class.java, intent.setClassName(app, info.activityInfo.name)).setup().get()
        // The result is the intent StartActivity starts next, read from its shadow once routing
        // has finished.
        return waitFor { shadowOf(start).nextStartedActivity }!!
    }

    @Test
    fun booksDrmFilesAndOpdsLinksResolveToTheApp() {
        val pm = app.packageManager
        val books = File(app.filesDir, "Books").apply { mkdirs() }
        // Covers typed files, a typed content URI, a file known only by its extension, typed and
        // untyped DRM links, a typed licence and the opds scheme; none of the files has to exist.
        for (intent in listOf(
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(books, "a.txt")), "text/plain"),
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files.example/7"), "application/epub+zip"),
            Intent(Intent.ACTION_VIEW, Uri.fromFile(File(books, "b.fb2"))),
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(books, "c.acsm")), "application/vnd.adobe.adept+xml"),
            Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/get/c.acsm")),
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(File(books, "d.lcpl")), "application/vnd.readium.lcp.license.v1.0+json"),
            Intent(Intent.ACTION_VIEW, Uri.parse("opds://127.0.0.1:8080/opds"))))
            // The intent's text is the failure message, so it names the failing case, and a null
            // resolution fails the assertion instead of throwing.
            assertEquals(intent.toString(), StartActivity::class.java.name, pm.resolveActivity(intent.setPackage(app.packageName), 0)?.activityInfo?.name)
        // a book handed over this way opens in the reader
        File(books, "a.txt").writeText("Once upon a time.")
        assertEquals(ReaderActivity::class.java.name, open(Intent(Intent.ACTION_VIEW, Uri.fromFile(File(books, "a.txt")))).component!!.className)
    }

    @Test
    fun anAcsmAsksForTheDrmActivationWhichTheVendorListAndTheDrmRefusalAnswer() {
        // The returned server is stopped in finally, even when an assertion fails.
        val vendors = AuthServiceInfoServer().useAsAppBackend()
        try {
            val acsm = File(app.filesDir, "loan.acsm").apply { writeText("<fulfillmentToken/>") }
            val next = open(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(acsm), "application/vnd.adobe.adept+xml"))
            assertEquals(AdobeDrmSettingsActivity::class.java.name, next.component!!.className)
            val settings = Robolectric.buildActivity(AdobeDrmSettingsActivity::class.java, next).setup().get()
            val vendor = settings.requireViewById<TextView>(com.cyvevo.bookshelf.R.id.adrm_vendor_spinner_tv)
            // The text is read only once the field is enabled, so anything it shows before then
            // cannot pass.
            assertEquals("Adobe ID", waitFor { vendor.text.toString().takeIf { vendor.isEnabled } })
            // the vendor field lists the stand-in's vendors (less the anonymous sign-in), and the one picked stays chosen
            vendor.performClick()
            val list = shadowOf(app).latestPopupWindow.contentView as ListView
            assertEquals(listOf("Adobe ID", "Stand-in Public Library"), (0 until list.adapter.count).map { (list.adapter.getView(it, null, list) as TextView).text.toString() })
            list.performItemClick(null, 1, 1)
            assertEquals("Stand-in Public Library", vendor.text.toString())
            settings.requireViewById<EditText>(com.cyvevo.bookshelf.R.id.adrm_login).setText("reader@example.org")
            settings.requireViewById<EditText>(com.cyvevo.bookshelf.R.id.adrm_password).setText("secret")
            settings.requireViewById<TextView>(com.cyvevo.bookshelf.R.id.adrm_activate_btn).performClick()
            // The expected toast puts the error code before its message; waitFor covers the answer
            // arriving on another thread.
            assertEquals("E_LIC_SERVER_REFUSED The licence server refused the request.", waitFor { ShadowToast.getTextOfLatestToast() })
        } finally {
            vendors.stop()
        }
    }

    @Test
    fun anLcplDownloadsItsPublicationWithItsProgressShown() {
        val lcpl = File(app.filesDir, "loan.lcpl").apply {
            // The user_key text_hint, card number, comes back later as the passphrase hint, and
            // the publication link points at this test's server.
            writeText("""{"id":"l1","encryption":{"user_key":{"text_hint":"card number"}},"user":{"id":"u1","email":"reader@example.org"},
                "links":[{"rel":"publication","href":"${opds.url()}/file/2.txt","type":"text/plain","title":"Anna Karenina"}]}""")
        }
        val next = open(Intent(Intent.ACTION_VIEW, Uri.fromFile(lcpl)))
        assertEquals(LCPLActivity::class.java.name, next.component!!.className)
        val activity = Robolectric.buildActivity(LCPLActivity::class.java, next).setup().get()
        val dialog = waitFor { activity.supportFragmentManager.findFragmentByTag("showDownloadLcplProgressDialog") as DialogFragment? }!!
        assertEquals("Downloading the book for reader@example.org…", dialog.requireView().requireViewById<TextView>(android.R.id.summary).text.toString())
        // The toast names 2.txt, the last part of the link's href, not the link's title.
        assertEquals("2.txt\nDownload complete", waitFor { ShadowToast.getTextOfLatestToast() })

        // the licence file is kept; the book opens in the reader, which asks for the licence's passphrase and refuses it
        val keep = ShadowDialog.getLatestDialog() as AlertDialog
        keep.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val read = waitFor { shadowOf(app).nextStartedActivity }!!
        assertEquals(ReaderActivity::class.java.name, read.component!!.className)
        // as ReaderActivityTest: the page surface of the "main thread" display setting, which Robolectric draws
        ReaderContext.createJniWrapper().setPropertyValue("prf.display.main_thread", "true", true)
        val rc = Robolectric.buildActivity(ReaderActivity::class.java, read).setup()
        // Each round advances the main looper by 50 ms and takes the newest dialog only once it is
        // no longer keep; the identity check matters because the old dialog stays latest until a
        // new one shows.
        val ask = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it !== keep } }!!
        // The helper text joins Passphrase with the licence's text_hint, card number.
        assertEquals("Passphrase card number", ask.requireViewById<TextInputLayout>(R.id.tiText).helperText)
        ask.requireViewById<EditText>(R.id.eText).setText("1234")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val again = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it !== ask } }!!
        assertNull(ReaderContext.getDocument())
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // takeIf yields null while the activity is not finishing, so waitFor keeps polling until
        // it is.
        assertTrue(waitFor { rc.get().isFinishing.takeIf { it } }!!)
        rc.pause().stop().destroy()
    }

    @Test
    fun anOpdsLinkListsItsFeed() {
        val next = open(Intent(Intent.ACTION_VIEW, Uri.parse(opds.url().replace("http:", "opds:"))))
        assertEquals(LibraryActivity::class.java.name, next.component!!.className)
        val library = Robolectric.buildActivity(LibraryActivity::class.java, next).setup().get()
        val f = library.supportFragmentManager.findFragmentById(com.cyvevo.bookshelf.R.id.fragment1) as OpdsFragment
        // An observer keeps books active while the test polls its value; the empty body ignores
        // the updates.
        f.model.books.observeForever { }
        // Titles come from each entry's fd_opds; takeIf turns an empty list into null, so an empty
        // first value keeps the wait going.
        assertEquals(listOf("Classics", "Poetry"), waitFor { f.model.books.value?.map { it?.fd_opds?.title }?.takeIf { it.isNotEmpty() } })
    }
}
