/*
 * Robolectric tests of the account list in CloudLoginActivity. Before each test, GlobalUtils is
 * reset and Koin is started with Configs and AppPreferences. After each test, Koin is stopped, so
 * every test builds its activity against a fresh container. Each test stores an account through
 * CloudAccount, builds the activity, and reads the list through rows(), which renders every
 * adapter position and joins its cloud id and user name. One test logs out through a row's button.
 * The other recreates the activity and feeds one row view back into the adapter at other
 * positions.
 */
package com.cyvevo.cloud

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.AppConst
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.R
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older cloud account list: signed-in accounts first, a sign-in row for each other cloud. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudLoginActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // Clearing the private static sApplication field through reflection lets initLightGlobals
        // start from null, not from whatever an earlier test in the same JVM left there.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        GlobalUtils.initLightGlobals(app)
        // The dynamic proxy gives AppPreferences an ILegacyImplementation whose every method
        // returns null. A method with a primitive return type would throw if it were called
        // through this proxy.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, _, _ -> null }
        startKoin {
            androidContext(app)
            modules(module {
                single { Configs.getInstance(app) }
                single { AppPreferences(app, legacy as ILegacyImplementation) }
            })
        }
    }

    @After
    fun stop() = stopKoin()

    /**
     * Each position is rendered with a null convertView, so every row is built fresh. A sign-in
     * row has an empty user name, which gives a string such as "Dropbox|".
     */
    private fun rows(list: ListView): List<String> = (0 until list.adapter.count).map { i ->
        val row = list.adapter.getView(i, null, list)
        row.findViewById<TextView>(R.id.tv_cloud_id)!!.text.toString() + "|" +
            row.findViewById<TextView>(R.id.tv_user_name)!!.text.toString()
    }

    @Test
    fun listsTheStoredAccountAndLogsItOut() {
        CloudAccount.setCloudAccount(PelriRaCloud.Login().apply {
            access_token = "token"
            login_name = "ann@example.org"
            internal_email = "ann.internal@example.org"
        })
        val activity = Robolectric.buildActivity(CloudLoginActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.cloud_accounts), activity.supportActionBar!!.title)
        val list = activity.findViewById<ListView>(android.R.id.list)!!
        assertEquals(listOf("PelriRa Cloud|ann@example.org", "Dropbox|", "Google Books|", "Google Drive|"),
            rows(list))

        // Logging out drops the account; the PelriRa cloud comes back as a sign-in row.
        list.adapter.getView(0, null, list).findViewById<android.view.View>(R.id.logout)!!.performClick()
        // After the logout click the store holds no accounts. Re-reading the rows shows the
        // PelriRa cloud as the last entry, with an empty user name.
        assertEquals(0, CloudAccount.getAllAccounts().size)
        assertEquals("PelriRa Cloud|", rows(list).last())
    }

    @Test
    fun theListComesBackAfterRotationAndAReusedRowShowsOnlyItsOwnAccount() {
        CloudAccount.setCloudAccount(PelriRaCloud.Login().apply {
            access_token = "token"
            login_name = "ann@example.org"
            internal_email = "ann.internal@example.org"
        })
        // This second account goes straight into the shadowed AccountManager with the store token
        // type. Its "AccountInfo.userName" user data becomes the name shown in its row, "PelriRa
        // Cloud|Bob".
        val bob = Account("bob@example.org", AppConst.STORE_ACCOUNT_AUTH_TOKEN_TYPE)
        shadowOf(AccountManager.get(app)).addAccount(bob)
        AccountManager.get(app).setUserData(bob, "AccountInfo.userName", "Bob")
        // recreate() destroys the activity and builds it again, so this list comes from the
        // rebuilt activity.
        val activity = Robolectric.buildActivity(CloudLoginActivity::class.java).setup().recreate().get()
        val list = activity.findViewById<ListView>(android.R.id.list)!!
        assertEquals(listOf("PelriRa Cloud|ann@example.org", "Dropbox|", "Google Books|", "Google Drive|", "PelriRa Cloud|Bob"),
            rows(list))

        // A row view reused for another account shows that account's email and buttons only.
        val row = list.adapter.getView(4, null, list)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_user_email)!!.visibility)
        list.adapter.getView(1, row, list)
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_user_email)!!.visibility)
        list.adapter.getView(0, row, list)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.logout)!!.visibility)
    }
}
