package com.cyvevo.reader

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookviewer.ReaderActivity
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The program's start: ReaderApp from the manifest, then StartActivity routing to the first screen. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = HostedReaderApp::class)
class StartActivityTest {
    private val app: ReaderApp = ApplicationProvider.getApplicationContext()

    @Before
    fun host() {
        // Robolectric runs no Firebase session service; the sessions library's callbacks would fail on
        // their own thread and Crashlytics' handler would end the test JVM.
        FirebaseSessions.instance
        app.unregisterActivityLifecycleCallbacks(SessionsActivityLifecycleCallbacks)
        Thread.setDefaultUncaughtExceptionHandler(null)
        // The phone's answers to the all-files access and the notifications the start asks for.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val uid = android.os.Process.myUid()
        shadowOf(app.packageManager).setPackagesForUid(uid, app.packageName)
        shadowOf(app.getSystemService(android.app.AppOpsManager::class.java))
            .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName, android.app.AppOpsManager.MODE_ALLOWED)
    }

    @After
    fun stop() {
        // The next test's Application starts the process's globals and Koin again.
        org.koin.core.context.stopKoin()
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
    }

    /** Starts it and lets the first start's migration (on a background thread) finish and route. */
    private fun start(intent: Intent) = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        .also { repeat(30) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }

    @Test
    fun firstLaunchAsksForTheTermsAndAcceptingOpensHome() {
        val activity = start(Intent(Intent.ACTION_MAIN))
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = (activity.supportFragmentManager.findFragmentByTag("StartDialogFragment") as DialogFragment).dialog as AlertDialog
        dialog.findViewById<android.widget.CheckBox>(R.id.checkBoxEula)!!.isChecked = true
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBookFileOpensTheReader() {
        GlobalUtils.getAppSharedPreference().edit().putBoolean("user_agreed_terms", true).commit()
        val book = File(app.filesDir, "book.txt").apply { writeText("A short book.") }
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(book)))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, next.component!!.className)
        assertEquals(Uri.fromFile(book), next.data)
        // The start set up the reader's context: its receiver of the reader's command broadcasts.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("com.cyvevo.bookviewer.cmd.NoOp") })
    }
}
