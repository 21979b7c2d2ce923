/*
 * Runs two downloaded books through the library's scan-and-open path. The first is a download
 * action given to BookUtils.onBookDownloaded; the second is a store download given to
 * LegacyDataImplementation.onBookFileDownloaded. In each test the scanner service's binder is
 * registered for binding, and the scan-file intent that the download queues is fed by hand into
 * ReaderDataService.onStartCommand. The test then waits for the scan by idling the main looper and
 * sleeping until the reader activity is started or the SingleFileScannerListener state settles,
 * within ten seconds. The store entry and cloud book id travel from the download into that scanner
 * state, and the final lookup finds the book through them.
 */
package com.cyvevo.books

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.dataholder.BookScannerService
import com.cyvevo.books.dataholder.ReaderDataService
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.ui.LibraryContext
import com.cyvevo.reader.LegacyDataImplementation
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.scanner.SingleFileScannerListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A downloaded book takes the library's path: scanned in, then opened, the library told of each step; a store
 * book keeps its store entry, by which the store's page finds it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookUtilsTest {
    /**
     * One application context is shared by both tests and by every service built from it.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each test calls LibraryTestSetup.start itself, so stopping here after every test pairs each
     * start with a stop.
     */
    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun downloadedBookIsScannedAndOpensInTheReader() {
        LibraryTestSetup.start(app)
        // The scanner is created but never started; it is reached only through the binder that the
        // next line registers.
        val scanner = Robolectric.buildService(BookScannerService::class.java).create().get()
        // Robolectric answers a bindService call for this component with the given binder; without
        // it, a bind to BookScannerService would get no scanner.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BookScannerService::class.java), scanner.onBind(Intent()))
        // The data service is created but not started here; its one command is the scan-file
        // intent delivered below.
        val service = Robolectric.buildService(ReaderDataService::class.java).create().get()
        // Every BookAction the library publishes is collected; only a FINISH for this book's file
        // is checked at the end.
        val events = mutableListOf<BookAction>()
        LibraryContext.subscribeOnBookEvents(object : Observer<BookAction> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: BookAction) { events.add(t) }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })

        // A store book's file, downloaded to be scanned in and opened.
        val book = File(app.filesDir, "Downloads/moby.epub").apply { parentFile!!.mkdirs(); writeText("a") }
        // The two flags are combined with a bitwise or, so one action asks for both the scan and
        // the open; "v103" comes back later as the scan state's cloudBookId.
        val download = BookAction.createNewAction("v103", BookAction.Action.HTTPS_DOWNLOAD, BookAction.FLAG_AUTO_SCAN or BookAction.FLAG_AUTO_OPEN)
        // Store id 10 is the value expected later as state.storeId.
        download.setDb_stor_id(10)
        download.file = book.path
        BookUtils.onBookDownloaded(download)
        // generateSequence drains the recorded service starts until none is left, and single fails
        // unless exactly one of them has the scan-file action.
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }
            .single { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE }, 0, 1)

        // This ten-second budget is shared by the reader wait and the scan-state wait below.
        val deadline = System.currentTimeMillis() + 10000
        var reader: Intent? = null
        // The scan runs off the main thread. Each pass runs the work posted to the main looper,
        // sleeps, and then searches the started activities for the reader. Activities read in a
        // pass are taken off the list, so they are not seen again.
        while (reader == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            reader = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == "com.cyvevo.bookviewer.ReaderActivity" }
        }
        // If the deadline passed with no reader, reader!! throws and the test fails. Otherwise the
        // reader was given the downloaded file's path as its data.
        assertEquals(book.path, reader!!.data!!.path)
        // One more idle delivers any events posted after the reader was started.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.any { it.status == BookAction.Status.FINISH && it.file == book.path })
        // The store's pages hear the scan end with the book's store entry and its new id.
        val scans = get<SingleFileScannerListener>(SingleFileScannerListener::class.java).inProgress
        // This waits until the scan state is no longer active. No assertion is made if the
        // deadline passes; the checks below fail instead.
        while (scans.value.active && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val state = scans.value
        // One list compares three values at once: the store id and cloud book id carried from the
        // action, and a finished scan.
        assertEquals(listOf(10, "v103", false), listOf(state.storeId, state.cloudBookId, state.active))
        // A positive bookId means the scan gave the file a database row.
        assertTrue(state.bookId > 0)
    }

    @Test
    fun aFreeStoreBookDownloadedIsFoundByItsStoreEntryAndOpens() {
        LibraryTestSetup.start(app)
        val scanner = Robolectric.buildService(BookScannerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BookScannerService::class.java), scanner.onBind(Intent()))
        val service = Robolectric.buildService(ReaderDataService::class.java).create().get()
        // The store account that the downloaded product belongs to; the next line fills in its
        // database store id.
        val account = StoreGraphQLCloudAccount(Token("a.b.c"), Token(), "pelrira", GraphQLStore("http://127.0.0.1/graphql", "de_en"), "7", "ann@example.org", "Ann", "Reader")
        // This loads the account's store ids from the library database file, so that
        // account.dbStoreID, which the lookup below uses, matches that database.
        CloudAccountsStorage.getInstance().loadDBStoreIDs(GlobalUtils.getDatabaseFile(), account)
        val legacy = LegacyDataImplementation()

        // The store page's download ends as the download manager ends it: the file goes to the scanner
        // with its store entry (the product's id in the account's store).
        val book = File(app.filesDir, "Downloads/emma.epub").apply { parentFile!!.mkdirs(); writeText("a") }
        // "102" is the store entry that the scan state and the lookup below must carry.
        legacy.onBookFileDownloaded(book.path, account, "102", false, false)
        // As in the first test, the one queued scan-file intent is run through the data service by
        // hand, this time with start id 1.
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }
            .single { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE }, 0, 1)
        val scans = get<SingleFileScannerListener>(SingleFileScannerListener::class.java).inProgress
        val deadline = System.currentTimeMillis() + 10000
        // The loop waits for a state that names this book and is finished, because an inactive
        // state for some other book would not do. The deadline is asserted inside the loop, so a
        // slow scan fails here.
        while (scans.value.cloudBookId != "102" || scans.value.active) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The page's lookup finds the book by that entry, so it offers Open, which opens the file in the reader.
        val found = legacy.findDownloadedStoreEntry(account.dbStoreID, account.userID, "102", false)!!
        legacy.openBook(found)
        shadowOf(Looper.getMainLooper()).idle()
        // first throws if openBook started no reader activity.
        val reader = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == "com.cyvevo.bookviewer.ReaderActivity" }
        assertEquals(book.path, reader.data!!.path)
    }
}
