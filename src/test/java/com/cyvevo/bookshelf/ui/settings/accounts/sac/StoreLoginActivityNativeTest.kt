package com.cyvevo.bookshelf.ui.settings.accounts.sac

import android.app.Application
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.di.bookshelfModule
import com.pelrira.core.network.di.networkModule
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The store's own sign-in screens: they open on the store choice, each step of the graph shows its screen, back on the first closes them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreLoginActivityNativeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start().useAsAppBackend()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        loadKoinModules(listOf(networkModule, bookshelfModule))
    }

    @After
    fun stop() {
        LibraryTestSetup.stop()
        server.stop()
    }

    private fun signIn() = Robolectric.buildActivity(StoreLoginActivityNative::class.java).setup().get()

    private fun host() = signIn().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun theSignInOpensOnTheStoreChoice() {
        assertTrue(host().childFragmentManager.primaryNavigationFragment is StoreLoginChooseFragment)
    }

    @Test
    fun eachStepOfTheGraphShowsItsScreen() {
        val host = host()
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
        assertEquals(300, shadowOf(activity).resultCode)
    }
}
