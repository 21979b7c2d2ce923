/*
 * Launches the activation activity with an access token extra and clicks its activate button. With
 * the agreement checkbox unticked, the click must only reveal the legal error, leaving the
 * progress layout gone and the activity open. With the box ticked and a StoreServer set as the
 * backend, the test waits in real time for the progress layout to close. It then searches the
 * whole view tree for the login error text.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.pelrira.core.network.di.networkModule
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud activation asks for the agreement first: without it nothing is signed in; a refused token shows the error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SACPelriraCloudActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    /**
     * Walks the view tree depth first and lists each view before its children. The error is found
     * this way because it is matched by its text, not by an id.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun activatingWithoutTheAgreementShowsTheError() {
        val intent = Intent(app, SACPelriraCloudActivity::class.java).putExtra("KEY_SAC_ACCESS_TOKEN", "sac-token")
        val activity = Robolectric.buildActivity(SACPelriraCloudActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.activate_btn)!!.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_legal_error)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout)!!.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aTokenTheServerRefusesHidesTheLoaderAndShowsTheError() {
        val server = StoreServer().start().useAsAppBackend()
        try {
            // networkModule is loaded only after the server has been started and set as the
            // backend.
            loadKoinModules(networkModule)
            val intent = Intent(app, SACPelriraCloudActivity::class.java).putExtra("KEY_SAC_ACCESS_TOKEN", "sac-token")
            val activity = Robolectric.buildActivity(SACPelriraCloudActivity::class.java, intent).setup().get()
            // The agreement is ticked so that this click gets past the legal check.
            activity.findViewById<CheckBox>(R.id.info_checkbox)!!.isChecked = true
            activity.findViewById<View>(R.id.activate_btn)!!.performClick()
            val loader = activity.findViewById<View>(R.id.progress_layout)!!
            // Allows up to 10 seconds of wall-clock time, because the reply arrives on other
            // threads that idling alone does not wait for.
            val end = System.currentTimeMillis() + 10_000
            // Each round idles the main looper first and then checks the loader. The loop also
            // stops on timeout, and the assertion after it then fails.
            while (shadowOf(Looper.getMainLooper()).idle().let { loader.visibility != View.GONE } && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(View.GONE, loader.visibility)
            val error = app.getString(R.string.pbcloud_error_login_provider)
            // Any TextView anywhere in the window whose text equals the string counts as a match.
            assertTrue(views(activity.window.decorView).any { it is TextView && it.text.toString() == error })
            assertFalse(activity.isFinishing)
        } finally {
            server.stop()
        }
    }
}
