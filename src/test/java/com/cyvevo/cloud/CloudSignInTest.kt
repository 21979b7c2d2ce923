/*
 * End-to-end Robolectric tests of the Dropbox, Google Drive and Google Books sign-ins. A
 * StoreServer serves as the app backend and issues the tokens. start() runs LibraryTestSetup,
 * grants GET_ACCOUNTS and gives the active network the internet capability. stop() deletes every
 * non-virtual cloud account before tearing down the setup and the server. The sign-in helpers
 * drive CloudLoginActivity by cloud id, answer its OAuth or account-chooser step, and wait for it
 * to finish. The view models and library screens are then checked by polling through await, which
 * idles the main looper between checks.
 */
package com.cyvevo.cloud

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.R
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.ui.BooksViewModel
import com.cyvevo.bookshelf.ui.cloud.DropboxViewModel
import com.cyvevo.bookshelf.ui.cloud.GDriveViewModel
import com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.settings.accounts.CloudAccountFragment
import com.dropbox.core.android.AuthActivity
import com.google.android.material.navigation.NavigationView
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.stubs.store.StoreServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Signing in to Dropbox, Google Drive and Google Books from the cloud login (the device's sign-ins
 * answered with the stand-ins' tokens), then their screens; the drawer's Google Books item.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudSignInTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The server starts when the test instance is created and is registered as the app backend at
     * once. stop() shuts it down.
     */
    private val server = StoreServer().start().useAsAppBackend()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // The host's part: the accounts permission granted, the network named as one with internet.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @After
    fun stop() {
        // Only non-virtual accounts are deleted, so virtual entries in CloudAccountsStorage stay.
        // Each signed-in cloud is removed before the next test.
        CloudAccountsStorage.getInstance().getAllAccounts().filter { !it.isVirtual }.forEach { CloudAccountsStorage.getInstance().deleteAccount(it) }
        LibraryTestSetup.stop()
        server.stop()
    }

    /**
     * Each pass idles the main looper and then evaluates what. The first non-null result is
     * returned. Passes are about 50 ms apart, and the loop gives up with null after 10 000 ms.
     * Callers wrap a value in takeIf so that a value that is not yet the wanted one reads as null
     * and the polling goes on.
     */
    private fun <T> await(what: () -> T?): T? {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Returns the controller rather than the activity, so callers can drive pause() and resume().
     * The "cloud_id" extra picks the cloud to sign in to.
     */
    private fun login(cloudId: String) = Robolectric.buildActivity(CloudLoginActivity::class.java,
        Intent(app, CloudLoginActivity::class.java).putExtra("cloud_id", cloudId)).setup()

    /** The list shows these titles (within 10 s). */
    private fun assertShows(model: BooksViewModel, vararg titles: String) {
        // The empty observer keeps model.books active so its value gets computed. It is never
        // removed.
        model.books.observeForever { }
        val shown = { model.books.value?.mapNotNull { it?.fs_file?.title }?.sorted() }
        // If await times out it returns null. The elvis then falls back to shown(), so a failure
        // reports the titles actually listed instead of null.
        assertEquals(titles.toList(), await { shown()?.takeIf { it == titles.toList() } } ?: shown())
    }

    /** Taps the listed book: its file, with the catalog product's content, is downloaded and scanned in. */
    private fun assertTapDownloads(model: BooksViewModel, title: String, product: Int) {
        // Tapping a title passes a plain View and the list entry whose file title matches.
        model.onBookTitleClick(View(app), model.books.value!!.first { it?.fs_file?.title == title }!!)
        // generateSequence drains the started-service queue until it returns null and stops at the
        // first scan request. Any other services drained on the way are discarded.
        val scan = await { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == GlobalUtils.ACTION_SCANNER_SCAN_FILE } }!!
        val file = File(scan.data!!.path!!)
        // The downloaded file sits directly in the AppDirs download directory. Its text equals the
        // content of the catalog product with that number.
        assertEquals(File(KoinJavaComponent.get<AppDirs>(AppDirs::class.java).downloadDirectory), file.parentFile)
        assertEquals(server.state.product(product)["content"].asString, file.readText())
    }

    private fun signInToDropbox() {
        val login = login(DropboxCloud.getCloudID())
        // The SDK's sign-in opens; its OAuth result comes back with the stand-in's token.
        assertEquals(AuthActivity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
        AuthActivity.result = Intent().putExtra("ACCESS_TOKEN", "oauth2:")
            .putExtra("ACCESS_SECRET", server.dropbox.token("bob@dropbox.example")).putExtra("UID", "bob")
        login.pause().resume()
        // The await result is ignored, so if the login never finishes, the caller's next assertion
        // is the one that fails.
        await { login.get().isFinishing.takeIf { it } }
    }

    /** The library screen of a section (as the drawer opens it). */
    private fun screen(section: String) = Robolectric.buildActivity(LibraryActivity::class.java,
        Intent(app, LibraryActivity::class.java).putExtra("ui.activity.fr1", section)).setup()

    @Test
    fun dropboxSignsInItsFoldersOpenAndABookDownloads() {
        signInToDropbox()
        assertEquals("bob@dropbox.example", CloudAccountsStorage.getInstance().findAccountByCloudId(DropboxCloud.getCloudID())!!.userEmail)

        val model = DropboxViewModel()
        // The root folder lists "Books" and "frankenstein.epub". Tapping the "Books" folder title
        // opens it, and the listing becomes "Classics" and "emma.epub".
        assertShows(model, "Books", "frankenstein.epub")
        model.onBookTitleClick(View(app), model.books.value!!.first { it?.fs_file?.title == "Books" }!!)
        assertShows(model, "Classics", "emma.epub")
        assertTapDownloads(model, "emma.epub", 102)
    }

    @Test
    fun theDropboxScreenFollowsASignInAndASignOut() {
        // The Dropbox screen is open before the sign-in, so the list must update on the already
        // running screen.
        val screen = screen("dropbox")
        val signIn = screen.get().findViewById<View>(R.id.not_signed_button)!!
        val books = screen.get().findViewById<RecyclerView>(R.id.books)!!
        assertEquals(View.VISIBLE, signIn.visibility)
        signInToDropbox()
        // The open screen's list reaches the two root entries and the not-signed button hides,
        // without the screen being rebuilt.
        assertEquals(2, await { books.adapter!!.itemCount.takeIf { it == 2 } })
        assertEquals(View.GONE, signIn.visibility)

        // Log out on the account's settings screen.
        val settings = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
        // The account fragment is hosted in a bare AppCompatActivity. That activity is given an
        // AppCompat theme before setup, as the androidx AlertDialog shown by the logout needs one.
        val account = CloudAccountFragment.newInstance(CloudAccountsStorage.getInstance().findAccountByCloudId(DropboxCloud.getCloudID())!!, false)
        settings.supportFragmentManager.beginTransaction().add(android.R.id.content, account).commitNow()
        // The logout preference opens a confirmation. Pressing its positive button deletes the
        // account.
        account.findPreference<Preference>("account_logout")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the sign-out the same screen shows the sign-in button again and its list empties.
        assertEquals(View.VISIBLE, await { signIn.visibility.takeIf { it == View.VISIBLE } })
        assertEquals(0, await { books.adapter!!.itemCount.takeIf { it == 0 } })
        screen.pause().stop().destroy()
    }

    /** Picks the device's Google account in the chooser that the cloud login opens; its token is the stand-in's. */
    private fun signInWithGoogle(cloudId: String, scope: String) {
        // The Google account is added to the shadowed AccountManager with an auth token for the
        // given scope. A token request for that scope then returns the token the server issued for
        // this name.
        val google = Account("ann@gmail.example", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(google)
        AccountManager.get(app).setAuthToken(google, scope, server.google.token(google.name))
        val login = login(cloudId).get()
        // The login activity starts the account chooser for a result. The answer is RESULT_OK with
        // the authAccount and accountType extras that identify the picked account.
        val chooser = await { shadowOf(login).nextStartedActivityForResult }!!
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK,
            Intent().putExtra("authAccount", google.name).putExtra("accountType", "com.google"))
        await { login.isFinishing.takeIf { it } }
    }

    @Test
    fun googleDriveAndBooksSignInAndTheirScreensList() {
        // The same device account is signed in twice with different scopes: first Drive, then
        // Books.
        signInWithGoogle(GoogleDriveCloud.getCloudID(), GoogleDriveCloud.SCOPE)
        val drive = GDriveViewModel()
        assertShows(drive, "Books", "emma.epub")
        assertTapDownloads(drive, "emma.epub", 102)

        signInWithGoogle(GoogleBooksCloud.getCloudID(), GoogleBooksCloud.SCOPE)
        val books = GBooksViewModel()
        // Observing books keeps the view model active. The three shelves come first, then the
        // three books of the default shelf.
        books.books.observeForever { }
        assertEquals(listOf("Favorites", "To read", "My Google eBooks"), await { books.bshelves.value?.takeIf { it.isNotEmpty() } }!!.map { it.title })
        assertEquals(listOf("Pride and Prejudice", "Moby-Dick", "Frankenstein"),
            await { books.books.value?.mapNotNull { it?.title?.toString() }?.takeIf { it.size == 3 } })
    }

    @Test
    fun theGoogleBooksScreenFollowsASignInAndListsTheChosenShelf() {
        // The Google Books screen is opened before the sign-in, so its shelf spinner fills only
        // after the account appears.
        val screen = screen("gbooks")
        signInWithGoogle(GoogleBooksCloud.getCloudID(), GoogleBooksCloud.SCOPE)
        val shelves = screen.get().findViewById<Spinner>(R.id.accounts)!!
        assertEquals(listOf("Favorites", "To read", "My Google eBooks"),
            await { (0 until shelves.count).map { shelves.getItemAtPosition(it).toString() }.takeIf { it.isNotEmpty() } })
        // The default selection is "My Google eBooks", the last of the three shelves.
        assertEquals("My Google eBooks", shelves.selectedItem.toString())
        // A ViewModelProvider on the screen activity returns the GBooksViewModel the screen itself
        // uses.
        val model = ViewModelProvider(screen.get())[GBooksViewModel::class.java]
        // titles(n) waits until exactly n titles are listed and returns null on timeout.
        val titles = { n: Int -> await { model.books.value?.mapNotNull { it?.title?.toString() }?.takeIf { it.size == n } } }
        assertEquals(listOf("Pride and Prejudice", "Moby-Dick", "Frankenstein"), titles(3))
        // Selecting position 0 ("Favorites") reloads the list, which then holds one book.
        shelves.setSelection(0)
        assertEquals(listOf("Moby-Dick"), titles(1))
        screen.pause().stop().destroy()
    }

    @Test
    fun theDrawerOpensGoogleBooks() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The drawer item starts LibraryActivity. That intent is then used to build the library,
        // and the library's drawer must show the same item as checked.
        home.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.menu_item_google_books, 0)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(LibraryActivity::class.java.name, next.component!!.className)
        val library = Robolectric.buildActivity(LibraryActivity::class.java, next).setup().get()
        assertEquals(R.id.menu_item_google_books,
            library.findViewById<NavigationView>(R.id.navigation_view)!!.checkedItem!!.itemId)
    }

    @Test
    fun theCloudLoginNamesGoogleDriveAndTheSignInTitleShows() {
        val list = Robolectric.buildActivity(CloudLoginActivity::class.java).setup().get().findViewById<ListView>(android.R.id.list)!!
        val drive = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .single { it.findViewById<TextView>(R.id.tv_cloud_id)!!.text.toString() == "Google Drive" }
        assertNotNull(drive.findViewById<ImageView>(R.id.iv_cloud_icon)!!.drawable)
        val pb = Robolectric.buildActivity(PBCloudLoginActivity::class.java).setup().get()
        // The toolbar colour must differ from the toolbar text colour, or the sign-in title would
        // not stand out.
        assertNotEquals(pb.getColor(R.color.cloudToolbarTextColor), (pb.findViewById<Toolbar>(R.id.toolbar)!!.background as ColorDrawable).color)
    }
}
