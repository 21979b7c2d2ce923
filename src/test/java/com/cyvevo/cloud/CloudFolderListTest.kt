/*
 * Runs the library's cloud view models against a local store server set as the app backend:
 * Dropbox, Google Drive and the app's own cloud each list a folder, and tapping a listed book must
 * download it. Each test stores its account in CloudAccountsStorage and keeps it in the account
 * field, so stop() can delete it before the library setup and the server stop. titles() observes a
 * model's book list and idles the main looper until the list has the expected size or ten seconds
 * pass. assertTapDownloads taps a title, waits for the scanner service to be started for the file,
 * then checks the file's folder and content against the server's catalog.
 */
package com.cyvevo.cloud

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.ui.BooksViewModel
import com.cyvevo.bookshelf.ui.cloud.DropboxViewModel
import com.cyvevo.bookshelf.ui.cloud.GDriveViewModel
import com.cyvevo.bookshelf.ui.cloud.PBCloudViewModel
import com.google.protobuf.nano.MessageNano
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.DropboxCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.GoogleDriveCloudAccount
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import core.proto.ProtoBuilder
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The library's cloud, Dropbox and Google Drive lists show the files and folders of a folder from
 * the stand-ins; a tapped book is downloaded into the library's download folder and scanned in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudFolderListTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Started and made the app's backend when the test instance is created, before start() runs.
     */
    private val server = StoreServer().start().useAsAppBackend()
    /**
     * Stays null if a test fails before making its account.
     */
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
        // An empty observer keeps the LiveData active, so the model's updates reach value.
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Null entries and entries without a title are dropped; the list counts only at
            // exactly count titles and is returned sorted, so display order does not matter.
            model.books.value?.mapNotNull { it?.fs_file?.title }?.takeIf { it.size == count }?.let { return it.sorted() }
            Thread.sleep(50)
        }
        // Null after ten seconds makes the caller's assertEquals fail rather than wait on.
        return null
    }

    /** Taps the listed book and checks that its file, with the catalog product's content, is downloaded and handed to the scanner. */
    private fun assertTapDownloads(model: BooksViewModel, title: String, product: Int) {
        // Any View serves as the click source; the book is picked by title, and !! fails the test
        // if it is missing.
        model.onBookTitleClick(View(app), model.books.value!!.first { it?.fs_file?.title == title }!!)
        val end = System.currentTimeMillis() + 10000
        var scan: android.content.Intent? = null
        while (scan == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // Each pass takes started services from the queue until the first scan request;
            // services before it are consumed and dropped.
            scan = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE }
        }
        // The scan intent's data is a file URI whose path is the downloaded file.
        val file = File(scan!!.data!!.path!!)
        // The file must sit directly in the download folder that AppDirs gives through Koin.
        assertEquals(File(KoinJavaComponent.get<AppDirs>(AppDirs::class.java).downloadDirectory), file.parentFile)
        assertEquals(server.state.product(product)["content"].asString, file.readText())
    }

    @Test
    fun dropboxListsTheRootFolderAndATappedBookDownloads() {
        account = DropboxCloudAccount().apply {
            // The token is issued by the server's Dropbox part for this user, so the listing is
            // authorised.
            key = "oauth2:"; secret = server.dropbox.token("bob@dropbox.example"); userID = "bob"; nativeUserJson = "{}"
        }
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        val model = DropboxViewModel()
        // The root shows one folder and one book; sorting puts "Books" first.
        assertEquals(listOf("Books", "frankenstein.epub"), titles(model, 2))
        assertTapDownloads(model, "frankenstein.epub", 104)
    }

    @Test
    fun aDropboxBookWhoseFirstPathIsGoneDownloadsFromTheNext() {
        account = DropboxCloudAccount().apply {
            key = "oauth2:"; secret = server.dropbox.token("bob@dropbox.example"); userID = "bob"; nativeUserJson = "{}"
        }
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        // The account's store id ties the book record written below to this Dropbox account.
        val stor = account!!.dbStoreID.toLong()
        // One book record with two paths: /Books/gone.epub, which the test name calls gone, and
        // /Books/emma.epub after it.
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(ProtoBuilder().addFile(stor, "/Books/gone.epub", "gone.epub", 1)
            .addItem(ProtoBuilder(stor, "/Books/emma.epub").build()).build()))
        // single() fails unless exactly one cloud book id exists for the store, the record just
        // written.
        val download = BookAction.createNewAction(JniDbServer.getInstance().getCloudBookIds(stor).single(), account, BookAction.Action.CLOUD_DOWNLOAD, 0)
        BooksDownloadUpload.submit(download)
        // onErrorComplete turns an error into completion, so the wait never throws; the status and
        // content checks decide the result.
        download.observable.ignoreElements().onErrorComplete().blockingAwait(10, TimeUnit.SECONDS)
        assertEquals(BookAction.Status.FINISH, download.status)
        // Product 102 is also what the Google Drive test gets for emma.epub.
        assertEquals(server.state.product(102)["content"].asString, File(download.file).readText())
    }

    @Test
    fun theCloudListsTheUsersBooksAndATappedBookDownloads() {
        // Adds a CloudApiHost, built from two graph dependencies, to the running Koin graph; only
        // this test adds it.
        loadKoinModules(module { single { CloudApiHost(get(), get()) } })
        // Registers a user and marks products 103 and 101 as bought; these are the two titles the
        // list must show.
        server.state.register("cy@example.com", "password-1", "Cy", "Reader").purchased.addAll(listOf(103, 101))
        val provider = PelriRaCloud.LoginProvider().apply { alias = "pelrira" }
        // Signs in with the same email and password as registered; the account returned is the one
        // stored.
        account = PelriRaCloud().loginProvider(provider, "cy@example.com", "password-1", false, false)
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        val model = PBCloudViewModel()
        assertEquals(listOf("Moby-Dick", "Pride and Prejudice"), titles(model, 2))
        assertTapDownloads(model, "Moby-Dick", 103)
    }

    @Test
    fun aRefusedTokenAsksForANewSignIn() {
        // A token the server refuses, so listing cannot succeed.
        val dropbox = DropboxCloudAccount().apply { key = "oauth2:"; secret = "revoked"; userID = "bob"; nativeUserJson = "{}" }
        account = dropbox
        CloudAccountsStorage.getInstance().updateAccount(dropbox, true)
        val model = DropboxViewModel()
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        // Idles the looper each pass so the model's result is delivered, until needLogin is true
        // or ten seconds pass.
        while (model.needLogin.value != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The account is there; the list asks for a sign-in because its token was refused.
        assertTrue(model.needLogin.value!!)
        // The account stays stored under Dropbox's cloud id after the refusal.
        assertEquals(dropbox, CloudAccountsStorage.getInstance().findAccountByCloudId(DropboxCloud.getCloudID()))
    }

    @Test
    fun googleDriveListsTheRootFolderAndATappedBookDownloads() {
        // A system account of type com.google is added and given a server-issued token for
        // GoogleDriveCloud.SCOPE, so that token is available from AccountManager for this account.
        val google = Account("ann@gmail.example", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(google)
        AccountManager.get(app).setAuthToken(google, GoogleDriveCloud.SCOPE, server.google.token(google.name))
        account = GoogleDriveCloudAccount().apply { userID = google.name; userEmail = google.name; nativeUserJson = "{}" }
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        val model = GDriveViewModel()
        // Google Drive's root must show the same two entries as Dropbox, a Books folder and one
        // book.
        assertEquals(listOf("Books", "emma.epub"), titles(model, 2))
        assertTapDownloads(model, "emma.epub", 102)
    }
}
