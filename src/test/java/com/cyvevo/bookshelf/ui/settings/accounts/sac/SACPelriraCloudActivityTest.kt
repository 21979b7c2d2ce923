package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cloud activation asks for the agreement first: without it nothing is signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SACPelriraCloudActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun activatingWithoutTheAgreementShowsTheError() {
        val intent = Intent(app, SACPelriraCloudActivity::class.java).putExtra("KEY_SAC_ACCESS_TOKEN", "sac-token")
        val activity = Robolectric.buildActivity(SACPelriraCloudActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.activate_btn)!!.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_legal_error)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_layout)!!.visibility)
        assertFalse(activity.isFinishing)
    }
}
