/*
 * Drives the native store sign-in activity against a StoreServer that each test instance starts.
 * host reads the navigation host, whose primary navigation fragment is the screen being shown.
 * until idles the main looper with 20 ms sleeps for up to 10 seconds, because server replies come
 * on other threads. The sign-up test chains steps that fill fields, click a button and wait for
 * the next screen. It reads the result token back into a StoreCloud account and then signs in
 * again with the same email and a wrong password.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.di.bookshelfModule
import com.cyvevo.cloud.StoreCloud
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
import org.robolectric.shadows.ShadowToast

/** The store's own sign-in screens: they open on the store choice, each step of the graph shows its screen, back on the first closes them; a new email signs up, a known one needs its password. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreLoginActivityNativeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * This is a field initializer, so a server is started for each test's instance and is stopped
     * in stop.
     */
    private val server = StoreServer().start().useAsAppBackend()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // networkModule and bookshelfModule are loaded only after the shared setup has started.
        loadKoinModules(listOf(networkModule, bookshelfModule))
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        server.stop()
    }

    private fun signIn() = Robolectric.buildActivity(StoreLoginActivityNative::class.java).setup().get()

    /**
     * Builds a new activity on every call.
     */
    private fun host() = signIn().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun theSignInOpensOnTheStoreChoice() {
        assertTrue(host().childFragmentManager.primaryNavigationFragment is StoreLoginChooseFragment)
    }

    @Test
    fun eachStepOfTheGraphShowsItsScreen() {
        val host = host()
        // The four destinations are navigated to one after another on the same controller, so the
        // back stack grows. Each check looks only at the current primary fragment.
        mapOf(R.id.storeLoginMainFragment to StoreLoginMainFragment::class.java, R.id.storeSignInFragment to StoreSignInFragment::class.java,
            R.id.storeSignUpFragment to StoreSignUpFragment::class.java, R.id.storeResetPassword to StoreResetPasswordFragment::class.java
        ).forEach { (id, screen) ->
            host.navController.navigate(id)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isInstance(host.childFragmentManager.primaryNavigationFragment))
        }
    }

    @Test
    fun backOnTheFirstScreenClosesTheSignIn() {
        val activity = signIn()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // Back on the first screen finishes with result code 300. The sign-up test below expects
        // 301 on success.
        assertEquals(300, shadowOf(activity).resultCode)
    }

    /** Runs the main looper until [done], while the stand-in answers on its own threads. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Each round idles the main looper and then evaluates done. The loop runs again only while
        // done is false.
        while (shadowOf(Looper.getMainLooper()).idle().let { !done() }) {
            // The deadline is checked every round, so a condition that never becomes true fails
            // the test after 10 seconds.
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun aNewEmailSignsUpAndIsSignedInAKnownOneIsRefusedAWrongPassword() {
        // Sets each EditText by id, clicks the button, then waits until done holds.
        fun step(activity: StoreLoginActivityNative, texts: Map<Int, String>, button: Int, done: () -> Boolean) {
            texts.forEach { (id, text) -> activity.findViewById<EditText>(id)!!.setText(text) }
            activity.findViewById<View>(button)!!.performClick()
            until(done)
        }
        // Returns a lambda rather than a value, so the current screen is read again on every round
        // of until.
        fun shows(activity: StoreLoginActivityNative, screen: Class<*>) = { screen.isInstance(
            (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment) }
        val activity = signIn()
        val stores = activity.findViewById<RadioGroup>(R.id.rgStores)!!
        // The store list arrives from the server asynchronously. The radio buttons must exist
        // before their texts are compared, in order, with the languages of the server's store
        // list.
        until { stores.childCount > 0 }
        assertEquals(server.state.storeList().map { it["language"] }, (0 until stores.childCount).map { (stores.getChildAt(it) as RadioButton).text.toString() })
        step(activity, emptyMap(), R.id.next_button, shows(activity, StoreLoginMainFragment::class.java))
        // An email the server does not know leads to the sign-up screen.
        step(activity, mapOf(R.id.email_edittext to "reader@example.com"), R.id.next_button, shows(activity, StoreSignUpFragment::class.java))
        // The agreement checkbox is ticked before sign-up.
        activity.findViewById<CheckBox>(R.id.checkBoxEula)!!.isChecked = true
        step(activity, mapOf(R.id.name_edittext to "Ann", R.id.surname_edittext to "Reader", R.id.password_edittext to "long-secret",
            R.id.password_confirm_edittext to "long-secret"), R.id.sign_up_button) { activity.isFinishing }
        // Result code 301 together with the tokenResponce extra marks success. The email and names
        // parsed from that extra must match those typed in.
        assertEquals(301, shadowOf(activity).resultCode)
        val account = StoreCloud.create(shadowOf(activity).resultIntent.getStringExtra("tokenResponce"))
        assertEquals(listOf("reader@example.com", "Ann", "Reader"), listOf(account.userEmail, account.firstName, account.lastName))

        // A second activity is built. The email is now registered, so next leads to the sign-in
        // screen instead.
        val again = signIn()
        until { again.findViewById<RadioGroup>(R.id.rgStores)!!.childCount > 0 }
        step(again, emptyMap(), R.id.next_button, shows(again, StoreLoginMainFragment::class.java))
        step(again, mapOf(R.id.email_edittext to "reader@example.com"), R.id.next_button, shows(again, StoreSignInFragment::class.java))
        val refused = app.getString(R.string.pbcloud_error_authorization_wrong_password)
        // This step waits for the wrong-password toast, and the activity must stay open
        // afterwards.
        step(again, mapOf(R.id.password_edittext to "wrong-secret"), R.id.login_button) { ShadowToast.getTextOfLatestToast() == refused }
        assertFalse(again.isFinishing)
    }
}
