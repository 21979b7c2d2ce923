/*
 * Hosts MainSettingsFragment in a bare AppCompatActivity and checks that the cloud account entry
 * follows CloudAccountsStorage. The entry is hidden while no account is stored. Once an account is
 * stored and the activity is paused and resumed, the entry is visible and shows that account's
 * login as its summary.
 */
package com.cyvevo.bookshelf.ui.settings

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.ui.settings.preference.LogoutPreference
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main settings list the signed-in cloud account, with its log-out entry; without one it stays hidden. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainSettingsFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun theSignedInCloudAccountIsListed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup()
        val fragment = MainSettingsFragment()
        // commitNow runs the transaction synchronously, so the fragment's preferences exist for
        // the lookup on the next line.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val entry = fragment.findPreference<LogoutPreference>("account_provider_cloud")!!
        assertFalse(entry.isVisible)

        PelriRaCloudAccount().apply {
            userID = "u-1"; userLogin = "reader@mail.example"; nativeUserJson = "{}"
            // The account is stored with the second argument true. The entry is only checked again
            // after the pause and resume below, which is when the fragment is expected to re-read
            // the storage.
            CloudAccountsStorage.getInstance().updateAccount(this, true)
        }
        controller.pause().resume()
        assertTrue(entry.isVisible)
        // The summary must be exactly the userLogin set on the stored account.
        assertEquals("reader@mail.example", entry.summary.toString())
    }
}
