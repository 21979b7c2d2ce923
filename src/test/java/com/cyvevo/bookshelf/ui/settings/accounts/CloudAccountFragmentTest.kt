/*
 * Stores an account directly in CloudAccountsStorage and hosts its CloudAccountFragment in a bare
 * AppCompatActivity. After each user action it reads the storage back. A click on the sync switch
 * must be saved to the stored account found by its store name, and logout must leave no stored
 * account with that name.
 */
package com.cyvevo.bookshelf.ui.settings.accounts

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An account's screen in the settings: its sync switch is kept in the stored account, log out removes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudAccountFragmentTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun theSyncSwitchIsStoredAndLogOutRemovesTheAccount() {
        val account = DropboxCloudAccount().apply {
            // The fields are set inside apply before updateAccount, so the stored account carries
            // them.
            key = "oauth2:"; secret = "token"; userID = "uid-1"; nativeUserJson = "{}"
            CloudAccountsStorage.getInstance().updateAccount(this, true)
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        val fragment = CloudAccountFragment.newInstance(account, false)
        // commitNow adds the fragment synchronously, so its preferences can be found right away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // performClick toggles the switch from its starting state. The assertion below expects
        // sync to be on afterwards, so this relies on sync starting off.
        fragment.findPreference<SwitchPreferenceCompat>("account_sync")!!.performClick()
        // The account is read back from the storage rather than from the local object, so the
        // assertion sees what was actually saved.
        val stored = CloudAccountsStorage.getInstance().findAccountByStoreName(account.dbStoreName)!!
        assertTrue(stored.synchronization)

        // logout is called on the fragment directly, not through a preference click.
        fragment.logout()
        // any scans every stored account, so a copy left under the same store name would fail the
        // test.
        assertFalse(CloudAccountsStorage.getInstance().getAllAccounts().any { it.dbStoreName == account.dbStoreName })
    }
}
