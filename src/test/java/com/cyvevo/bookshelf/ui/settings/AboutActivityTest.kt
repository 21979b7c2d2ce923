/*
 * Runs the about screen under Robolectric in two ways. First it goes through the app's own
 * launcher call, whose recorded start intent is taken from the application shadow and replayed
 * into a new activity. Then it builds the activity directly, after loading extra Koin definitions
 * that the experimental settings dialog needs. Each test runs the shared library setup before it
 * and stops it afterwards.
 */
package com.cyvevo.bookshelf.ui.settings

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.fragment.app.DialogFragment
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.features.node_settings.experemental.ExperimentalSettingsFragment
import com.pelrira.resources.ui.theme.interfaces.IComposeAppTheme
import org.junit.Assert.assertTrue
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The about screen opened by name from the app shows the app's version; its hidden experimental settings open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun theAboutScreenShowsTheVersion() {
        GlobalUtils.startAboutActivity(app)
        // startAboutActivity only records the start under Robolectric. nextStartedActivity pops
        // that intent, so the activity is built from exactly what the app asked for, extras
        // included.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        // The shown text must equal what getVersionName reports. The !! fails the test with a
        // NullPointerException if the layout has no such view.
        assertEquals(GlobalUtils.getVersionName(), activity.findViewById<TextView>(R.id.about_version_name_id)!!.text.toString())
    }

    @Test
    fun threeLongPressesOnTheNameOpenTheExperimentalSettingsThoughNoMessagingTokenComes() {
        // The dialog's screen takes a CloudApiHost and an IComposeAppTheme from Koin. This theme
        // just calls content() unchanged, so the dialog composes with no styling applied.
        loadKoinModules(module {
            single { CloudApiHost(get(), get()) }
            factory<IComposeAppTheme> { object : IComposeAppTheme {
                @Composable override fun MainContent(darkTheme: Boolean, content: @Composable () -> Unit) = content() } }
        })
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // All three long presses are sent back to back, with no looper run between them.
        repeat(3) { activity.findViewById<View>(R.id.tvProductName)!!.performLongClick() }
        // DialogFragment.show commits a fragment transaction that runs on the main looper, so the
        // looper is idled before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment is found by its class's simple name used as a tag. The cast throws if
        // nothing was added under that tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag(ExperimentalSettingsFragment::class.java.simpleName) as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
    }
}
