/*
 * Tests PelriRaCloud's provider lookup, login and sign-up against a StoreServer backend, and the
 * email, password and terms steps of PBCloudLoginActivity. start() resets GlobalUtils and starts
 * Koin with Configs, AppPreferences and a CloudApiHost built from those two. stop() shuts down the
 * server and then Koin. Users are registered on server.state before the cloud calls that need
 * them.
 */
package com.cyvevo.cloud

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.stubs.store.StoreServer
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config

/** The older cloud sign-in: email to providers, password to an account that is then stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PelriRaCloudLoginTest {
    private val server = StoreServer().start().useAsAppBackend()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        GlobalUtils.initLightGlobals(app)
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, _, _ -> null }
        startKoin {
            androidContext(app)
            modules(module {
                single { Configs.getInstance(app) }
                single { AppPreferences(app, legacy as ILegacyImplementation) }
                // CloudApiHost takes both of its dependencies from the same container through
                // get().
                single { CloudApiHost(get(), get()) }
            })
        }
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    @Test
    fun loginWithTheStoreAccountStoresTheCloudAccount() {
        server.state.register("ann@example.org", "secret-pass-1", "Ann", "Reader")
        val cloud = PelriRaCloud()
        // An unknown email gives an empty provider list, not null.
        assertEquals(0, cloud.getLoginProviders("nobody@example.org")!!.size)
        // single() fails unless exactly one provider comes back for a registered email.
        val provider = cloud.getLoginProviders("ann@example.org")!!.single()

        // A wrong password is refused with the server's message.
        assertNull(cloud.loginProvider(provider, "ann@example.org", "wrong"))
        // A refused login returns null and leaves the details in lastError: response code 401,
        // with the server's message as its text.
        assertEquals(401, cloud.lastError.responce_code)
        assertEquals("Authorization partner user failed", cloud.lastError.toString())

        val login = cloud.loginProvider(provider, "ann@example.org", "secret-pass-1")!!
        // synchronization is set before the account is stored, and the stored copy must keep it.
        login.synchronization = true
        CloudAccount.setCloudAccount(login)
        val stored = CloudAccount.getCurrentAccount() as PelriRaCloud.Login
        assertTrue(stored.synchronization)
        // The stored login maps the email to userName and internal_email to userID, and it keeps a
        // non-empty password hash.
        assertEquals("ann@example.org", stored.userName)
        assertEquals(login.internal_email, stored.userID)
        assertTrue(stored.internal_phash!!.isNotEmpty())
        assertEquals(1, CloudAccount.getAllAccounts().size)

        // Deleting the only account leaves no current account.
        CloudAccount.delCloudAccount(stored)
        assertNull(CloudAccount.getCurrentAccount())
    }

    @Test
    fun signUpCreatesTheAccountOrSignsInToAnExistingOne() {
        val cloud = PelriRaCloud()
        assertEquals("cy@example.org", (cloud.register("cy@example.org", "secret-pass-3") as PelriRaCloud.Login).userName)
        // A successful first sign-up leaves lastError null.
        assertNull(cloud.lastError)
        // The same email again: the existing account is signed in, and the 409 tells the screen so.
        assertTrue(cloud.register("cy@example.org", "secret-pass-3") is PelriRaCloud.Login)
        // Signing up with an existing email and the matching password still returns a Login.
        // lastError then carries error code 102 so the screen can tell the cases apart.
        assertEquals(102, cloud.lastError.error_code)
        // With another password the server's refusal comes back as the message.
        assertEquals("Authorization partner user failed", cloud.register("cy@example.org", "other-pass").toString())
    }

    /**
     * Idles the main looper every 20 ms until done is true or 10 s pass. It never fails on its
     * own, so a timeout shows up in the assertion that follows.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun loginScreenReturnsTheAccountAfterTheTermsAreAccepted() {
        server.state.register("bo@example.org", "secret-pass-2", "Bo", "Reader")
        val activity = Robolectric.buildActivity(PBCloudLoginActivity::class.java).setup().get()
        val edit = activity.findViewById<EditText>(com.cyvevo.books.R.id.edit_text)!!
        val next = activity.findViewById<View>(com.cyvevo.books.R.id.next_btn)!!
        edit.setText("bo@example.org")
        next.performClick()
        // One provider: the password step opens at once.
        idleUntil { activity.mStep == PBCloudLoginActivity.STEP_ENTER_PASS }
        edit.setText("secret-pass-2")
        // The password is accepted, but with the terms checkbox unticked the activity stays open.
        next.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        activity.findViewById<CheckBox>(com.cyvevo.books.R.id.agree_checkbox)!!.isChecked = true
        next.performClick()
        // Ticking the checkbox and pressing next again finishes the activity with its result.
        idleUntil { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The "account" extra is JSON that CloudAccount.fromJson turns back into a Login. The
        // "login" extra carries the same internal_email.
        val login = CloudAccount.fromJson(result.getStringExtra("account")) as PelriRaCloud.Login
        assertEquals("bo@example.org", login.userName)
        assertEquals(login.internal_email, result.getStringExtra("login"))
    }
}
