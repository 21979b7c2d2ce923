package com.cyvevo.cloud

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.ui.BooksViewModel
import com.cyvevo.bookshelf.ui.cloud.DropboxViewModel
import com.cyvevo.bookshelf.ui.cloud.GDriveViewModel
import com.cyvevo.bookshelf.ui.cloud.PBCloudViewModel
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.GoogleDriveCloudAccount
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library's cloud, Dropbox and Google Drive lists show the files and folders of a folder from the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudFolderListTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start().useAsAppBackend()
    private var account: BaseCloudAccount? = null

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() {
        CloudAccountsStorage.getInstance().deleteAccount(account)
        LibraryTestSetup.stop()
        server.stop()
    }

    private fun titles(model: BooksViewModel, count: Int): List<String>? {
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            model.books.value?.mapNotNull { it?.fs_file?.title }?.takeIf { it.size == count }?.let { return it.sorted() }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun dropboxListsTheRootFolder() {
        account = DropboxCloudAccount().apply {
            key = "oauth2:"; secret = server.dropbox.token("bob@dropbox.example"); userID = "bob"; nativeUserJson = "{}"
        }
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        assertEquals(listOf("Books", "frankenstein.epub"), titles(DropboxViewModel(), 2))
    }

    @Test
    fun theCloudListsTheUsersBooks() {
        loadKoinModules(module { single { CloudApiHost(get(), get()) } })
        server.state.register("cy@example.com", "password-1", "Cy", "Reader").purchased.addAll(listOf(103, 101))
        val provider = PelriRaCloud.LoginProvider().apply { alias = "pelrira" }
        account = PelriRaCloud().loginProvider(provider, "cy@example.com", "password-1", false, false)
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        assertEquals(listOf("Moby-Dick", "Pride and Prejudice"), titles(PBCloudViewModel(), 2))
    }

    @Test
    fun aRefusedTokenAsksForANewSignIn() {
        val dropbox = DropboxCloudAccount().apply { key = "oauth2:"; secret = "revoked"; userID = "bob"; nativeUserJson = "{}" }
        account = dropbox
        CloudAccountsStorage.getInstance().updateAccount(dropbox, true)
        val model = DropboxViewModel()
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        while (model.needLogin.value != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The account is there; the list asks for a sign-in because its token was refused.
        assertTrue(model.needLogin.value!!)
        assertEquals(dropbox, CloudAccountsStorage.getInstance().findAccountByCloudId(DropboxCloud.getCloudID()))
    }

    @Test
    fun googleDriveListsTheRootFolder() {
        val google = Account("ann@gmail.example", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(google)
        AccountManager.get(app).setAuthToken(google, GoogleDriveCloud.SCOPE, server.google.token(google.name))
        account = GoogleDriveCloudAccount().apply { userID = google.name; userEmail = google.name; nativeUserJson = "{}" }
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        assertEquals(listOf("Books", "emma.epub"), titles(GDriveViewModel(), 2))
    }
}
