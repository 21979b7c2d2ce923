package com.cyvevo.bookshelf.ui.gbooks

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.GoogleBooksCloudAccount
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Google Books screen lists the shelves of the signed-in library and the books of the chosen shelf. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GBooksViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start().useAsAppBackend()
    private val account = GoogleBooksCloudAccount().apply {
        userID = "ann@gmail.example"; userEmail = "ann@gmail.example"; nativeUserJson = "{\"email\":\"ann@gmail.example\"}"
    }

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        val google = Account("ann@gmail.example", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(google)
        AccountManager.get(app).setAuthToken(google, "oauth2:https://www.googleapis.com/auth/books", server.google.token(google.name))
        CloudAccountsStorage.getInstance().updateAccount(account, true)
    }

    @After
    fun stop() {
        CloudAccountsStorage.getInstance().deleteAccount(account)
        LibraryTestSetup.stop()
        server.stop()
    }

    private fun <T> await(what: () -> T?): T? {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun listsTheShelvesAndTheBooksOfAShelf() {
        val model = GBooksViewModel()
        model.books.observeForever { }
        val shelves = await { model.bshelves.value?.takeIf { it.isNotEmpty() } }!!
        assertEquals(listOf("Favorites", "To read", "My Google eBooks"), shelves.map { it.title })
        // The first shelf shown is "My Google eBooks" (7).
        val titles = await { model.books.value?.mapNotNull { it?.title?.toString() }?.takeIf { it.size == 3 } }
        assertEquals(listOf("Pride and Prejudice", "Moby-Dick", "Frankenstein"), titles)
        assertTrue(model.listNotEmpty.value!!)
    }
}
