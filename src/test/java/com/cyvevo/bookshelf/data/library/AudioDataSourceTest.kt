/*
 * Robolectric tests of the audio list against a local store server that acts as the app's backend.
 * Each test signs in a customer who bought a book and stores the resulting cloud account. It then
 * writes a book with one MP3 file on that account's store straight into the book database.
 * AudioViewModel is observed and the main looper idled until its list fills, within 10 s. stop
 * deletes the books matching "persuasion" and the account, then stops the setup and the server, so
 * nothing is left for later tests in this JVM.
 */
package com.cyvevo.bookshelf.data.library

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.ui.audio.AudioViewModel
import com.cyvevo.cloud.PelriRaCloud
import com.google.protobuf.nano.MessageNano
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.cyvevo.bookshelf.ui.settings.accounts.common.RegisterAccountUseCase
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.stubs.store.StoreServer
import core.proto.ProtoFile
import core.proto.ProtoItem
import core.proto.ProtoTag
import java.security.MessageDigest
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

/** The audio list shows a cloud account's audiobook with the file the cloud lists for it, and one bought in the store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioDataSourceTest {
    /**
     * Robolectric builds a new application for each test, so this field is that test's context.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A new server is started for each test instance and used as the app's backend before setup
     * runs.
     */
    private val server = StoreServer().start().useAsAppBackend()
    /**
     * The account is kept so that stop can delete it; it stays null if a test fails before signing
     * in.
     */
    private var account: BaseCloudAccount? = null

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // CloudApiHost is added on top of the setup's modules, with both constructor arguments
        // resolved from Koin.
        loadKoinModules(module { single { CloudApiHost(get(), get()) } })
    }

    @After
    fun stop() {
        // The books are found by search text, and ?. skips the loop when the search returns null.
        JniDbServer.getInstance().getBookIds(SortFilterState().setSearchCriteria("persuasion"))?.forEach {
            JniDbServer.getInstance().filesWereDeletedById(it)
        }
        CloudAccountsStorage.getInstance().deleteAccount(account)
        LibraryTestSetup.stop()
        // The server stops last, after the account and setup are gone.
        server.stop()
    }

    @Test
    fun listsTheCloudAudiobookWithItsFile() {
        // A store customer who bought the audiobook signs in to the cloud.
        server.state.register("bob@example.com", "password-1", "Bob", "Reader").purchased.add(105)
        val provider = PelriRaCloud.LoginProvider().apply { alias = "pelrira" }
        // !! fails the test at once if the sign-in returns no account.
        val account = PelriRaCloud().loginProvider(provider, "bob@example.com", "password-1", false, false)!!
        this.account = account
        // The flag is set before updateAccount, so the stored account carries it.
        account.showInAllBooks = true
        CloudAccountsStorage.getInstance().updateAccount(account, true)
        // The cloud's copy of the book in the library, on the account's store, as the sync puts it.
        val hash = MessageDigest.getInstance("MD5").digest("ID3".toByteArray()).joinToString("") { "%02X".format(it) }
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(ProtoItem().apply {
            hashUuid = hash
            // The book gets two tags, with the string values Persuasion and audio/mpeg.
            tags = arrayOf(ProtoTag().apply { tagId = 1; setValString("Persuasion") }, ProtoTag().apply { tagId = 3; setValString("audio/mpeg") })
            // The file's store ID is the account's, which ties the book to the signed-in account.
            files = arrayOf(ProtoFile().apply { storId = account.dbStoreID.toLong(); path = "/"; name = "persuasion.mp3"; size = 3 })
        }))

        val model = AudioViewModel()
        // An empty observer keeps the LiveData active, so the model loads without a screen.
        model.books.observeForever { }
        var file: FileR? = null
        val end = System.currentTimeMillis() + 10000
        // The loop ends once a cloud file shows up or after 10 s; file!! below then fails with a
        // plain null error.
        while (file == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            file = model.books.value?.firstNotNullOfOrNull { it?.fs_file as? FileR }
            Thread.sleep(50)
        }
        // The stored tag says only Persuasion, so this title and author come from the cloud's
        // listing.
        assertEquals("Persuasion (audiobook)", file!!.title)
        assertEquals("Jane Austen", file.author)
        // The URL is the failure message, so a mismatch shows what was returned.
        assertTrue(file.downloadUrl, file.downloadUrl.startsWith("${server.url}/download/"))
        // The mask isolates the audiobook bit, so other flags may also be set.
        assertEquals(FileR.FLAG_AUDIOBOOK, file.flags and FileR.FLAG_AUDIOBOOK)
    }

    @Test
    fun listsAnAudiobookBoughtInTheGraphQLStore() {
        // The GraphQL store's sign-in keeps its account among the cloud accounts; a book bought there is on its store
        // (the library's copy beside it is left out here: the native stand-in keeps one file a book).
        server.state.register("ann@example.com", "password-1", "Ann", "Reader").purchased.add(105)
        // !! fails the test if the server does not hand out tokens for these credentials.
        val tokens = server.state.restTokens("ann@example.com", "password-1")!!
        // The access token expires one hour from now, counted in seconds since the epoch; the
        // second token is empty.
        val account = StoreGraphQLCloudAccount(Token(tokens["access_token"] as String, tokens["refresh_token"] as String, System.currentTimeMillis() / 1000 + 3600),
            Token(), "pelrira", GraphQLStore("${server.url}/graphql", "de_en"), "1", "ann@example.com", "Ann", "Reader")
        this.account = account
        // The account is registered through the use case, not stored directly.
        RegisterAccountUseCase.execute(account)
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(ProtoItem().apply {
            // A fixed hash is used here, not one derived as in the first test.
            hashUuid = "1F3870BE274F6C49B3E31A0C6728957F"
            tags = arrayOf(ProtoTag().apply { tagId = 1; setValString("Persuasion") }, ProtoTag().apply { tagId = 3; setValString("audio/mpeg") })
            files = arrayOf(ProtoFile().apply { storId = account.dbStoreID.toLong(); path = "/"; name = "persuasion.mp3"; size = 3 })
        }))
        // Listed among all books (the account's setting, held in memory: once every account's store is named).
        CloudAccountsStorage.getInstance().getAllAccounts().forEach { it.dbStoreID }
        // single() fails unless the stored accounts hold exactly one equal to this account.
        CloudAccountsStorage.getInstance().getAllAccounts().single { it == account }.showInAllBooks = true

        val model = AudioViewModel()
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        // The loop waits for any item at all, up to 10 s.
        while (model.books.value.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The item's title is the file name.
        assertEquals(listOf("persuasion.mp3"), model.books.value!!.map { it!!.title.toString() })
    }
}
