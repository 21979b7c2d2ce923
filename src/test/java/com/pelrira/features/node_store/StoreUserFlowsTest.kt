package com.pelrira.features.node_store

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.api.Optional
import com.cyvevo.books.GlobalUtils
import com.cyvevo.reader.HostedReaderApp
import com.cyvevo.reader.ReaderApp
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.core.network.store.graphql.tools.CartStateProvidersFactory
import com.pelrira.stubs.store.StoreServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The store's screens as a signed-in customer uses them, on the whole app against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedReaderApp::class)
class StoreUserFlowsTest {
    private val app: ReaderApp = ApplicationProvider.getApplicationContext()
    private val server = StoreServer().start()
    private lateinit var controller: ActivityController<out FragmentActivity>

    @Before
    fun host() {
        FirebaseSessions.instance
        app.unregisterActivityLifecycleCallbacks(SessionsActivityLifecycleCallbacks)
        Thread.setDefaultUncaughtExceptionHandler(null)
        server.useAsAppBackend()
        KoinJavaComponent.get<StoreGraphQL>(StoreGraphQL::class.java).baseStore = GraphQLStore("${server.url}/graphql", "de_en")
    }

    @After
    fun stop() {
        // The store's Compose screens close and run their last frames (see StoreLoginFlowTest).
        if (::controller.isInitialized) {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        CloudAccountsStorage.getInstance().allAccounts.toList().forEach { CloudAccountsStorage.getInstance().deleteAccount(it) }
        org.koin.core.context.stopKoin()
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        server.stop()
    }

    /** A customer of the stand-in, signed in as the store login keeps the account, and the store opened. */
    private fun openStoreSignedIn(email: String): StoreGraphQLViewModel {
        runBlocking {
            val gql = KoinJavaComponent.get<StoreGraphQL>(StoreGraphQL::class.java)
            gql.api().mutation(RegisterMutation(CustomerCreateInput(email = email, firstname = "Ann", lastname = "Reader",
                password = Optional.present("secret-pass-1")))).execute().dataAssertNoErrors
            val login = gql.api().mutation(LoginMutation(email, "secret-pass-1")).execute().dataAssertNoErrors.generateCustomerToken!!
            CloudAccountsStorage.getInstance().updateAccount(StoreGraphQLCloudAccount(Token(login.token!!, login.refresh_token,
                System.currentTimeMillis() / 1000 + login.expires_in), Token(), "pelrira", gql.baseStore, "1", email, "Ann", "Reader"), true)
        }
        val store = KoinJavaComponent.get<ILegacyNavigationImplementation>(ILegacyNavigationImplementation::class.java)
            .storeActivityClass().asSubclass(FragmentActivity::class.java)
        controller = Robolectric.buildActivity(store, Intent(app, store)).setup()
        waitFor { node("New books", null) }
        return controller.get().getViewModel()
    }

    @Test
    fun theAuthorPageListsTheAuthorsBooksAndKeepsTheFollow() {
        val store = openStoreSignedIn("author@example.org")
        store.emitOpenParam("BookInfo", "cHJvZHVjdC0xMDE=", "", 0)
        // The authors line leads with its badge, a slot the first commit left blank.
        waitFor { node("Authors", null) }
        click(waitFor { node("Jane Austen") })
        // Below the author's photo and bio, the shelf of the author's books.
        waitFor { scroll(); node("Persuasion (audiobook)", null)?.takeIf { node("Emma", null) != null } }
        // Follow is tapped once the page has loaded, as a reader does, not while the page still asks whether the author is followed.
        click(waitFor { node("Follow") })
        waitFor { node("Following") }
        assertEquals(setOf("YXV0aG9yLTE="), server.state.accountByEmail("author@example.org")!!.followed)
        click(waitFor { node("Following") })
        waitFor { node("Follow") }
        assertEquals(emptySet<String>(), server.state.accountByEmail("author@example.org")!!.followed)
    }

    @Test
    fun theWishListOpenedAgainNoLongerListsAProductTakenOff() {
        val store = openStoreSignedIn("wish@example.org")
        store.emitOpenParam("BookInfo", "cHJvZHVjdC0xMDI=", "", 0)
        click(waitFor { node("Like") })
        waitFor { node("Liked") }
        store.emitOpenParam("WishList", "", "", 0)
        waitFor { node("Emma", null) }
        store.emitOpenParam("BookInfo", "cHJvZHVjdC0xMDI=", "", 0)
        click(waitFor { node("Liked") })
        waitFor { node("Like") }
        // The side menu's Wishlist, with the first wish list still on the back stack.
        store.emitOpenParam("WishList", "", "", 0)
        waitFor { node("Your wishlist is empty", null) }
    }

    @Test
    fun theFiltersNarrowTheSearchResults() {
        val store = openStoreSignedIn("filter@example.org")
        store.emitOpenParam("Search", "m", "", 0)
        waitFor { node("Frankenstein", null) }
        // The Filters screen lists the results' formats; the PDF one chosen, Show results keeps the PDF book alone.
        click(waitFor { node("Filter") })
        click(waitFor { node("Format") })
        click(waitFor { node("PDF") })
        click(waitFor { node("Filters (1)", null)?.let { node("Show results") } })
        waitFor { node("Moby-Dick", null)?.takeIf { node("Frankenstein", null) == null } }
    }

    @Test
    fun theSortOrdersACategoryAndAnAuthorsBooks() {
        val store = openStoreSignedIn("sort@example.org")
        store.emitOpenParam("Category", "Ym9va3M=", "E-books", 0)
        // The e-books come in the catalog's order; price high to low puts the dearest, Moby-Dick, first, position puts it back.
        val first = { a: String, b: String -> all().flatMap { texts(it) }.firstOrNull { it == a || it == b } }
        waitFor { first("Pride and Prejudice", "Moby-Dick")?.takeIf { it == "Pride and Prejudice" } }
        pickSort("Price: high to low")
        waitFor { first("Pride and Prejudice", "Moby-Dick")?.takeIf { it == "Moby-Dick" } }
        pickSort("Position")
        waitFor { first("Pride and Prejudice", "Moby-Dick")?.takeIf { it == "Pride and Prejudice" } }
        // The author page's Sort: Jane Austen's dearest book is the audiobook.
        store.emitOpenParam("BookInfo", "cHJvZHVjdC0xMDE=", "", 0)
        waitFor { node("Authors", null) }
        click(waitFor { node("Jane Austen") })
        waitFor { node("Sort") ?: run { scroll(); null } }
        pickSort("Price: high to low")
        waitFor { first("Pride and Prejudice", "Persuasion (audiobook)")?.takeIf { it == "Persuasion (audiobook)" } }
    }

    @Test
    fun devicesAndAccessoriesGoThroughTheCartToAPendingOrder() {
        val store = openStoreSignedIn("cart@example.org")
        // The search finds the accessory, the home's category chips the device; each goes into the cart.
        store.emitOpenParam("Search", "sleeve", "", 0)
        waitFor { node("Reader sleeve", null) }
        click(waitFor { node("In cart") })
        waitFor { node("Reader sleeve", null)?.takeIf { cartSize() == 1 } }
        click(waitFor { node("Back") })
        click(waitFor { node("E-readers") })
        waitFor { node("Reader 6", null) }
        click(waitFor { node("In cart") })
        waitFor { node("Reader 6", null)?.takeIf { cartSize() == 2 } }
        click(waitFor { node("Cart") })
        waitFor { node("148.99 €", null) }
        // The sleeve row's plus and minus change its quantity and the total; its bin removes it.
        val sleeveButton = { name: String -> all().dropWhile { "Reader sleeve" !in texts(it) }.first { SemanticsActions.OnClick in it.config && name in texts(it) } }
        click(sleeveButton("Plus"))
        waitFor { node("168.98 €", null) }
        click(sleeveButton("Minus"))
        waitFor { node("148.99 €", null) }
        click(sleeveButton("Bin"))
        waitFor { node("1 items", null)?.takeIf { node("Reader sleeve", null) == null && node("148.99 €", null) == null } }
        click(waitFor { node("Checkout") })
        waitFor { node("cashondelivery", null)?.takeIf { node("No shipping address yet", null) != null } }
        // The e-reader is shipped: the new address is refused while its city is empty, then saved (the form's button without an icon).
        click(waitFor { node("Shipping address") })
        listOf("First name *" to "Ann", "Last name *" to "Reader", "Street *" to "Main street 1", "Post code *" to "10115", "Phone *" to "+49301234567")
            .forEach { (label, text) -> setText(waitFor { node(label, SemanticsActions.SetText) }, text) }
        val save = { all().first { it.config.getOrElseNullable(SemanticsProperties.Role) { null } == Role.Button && SemanticsProperties.ContentDescription !in it.config } }
        click(save())
        waitFor { node("Required field", null) }
        assertEquals(0, server.state.accountByEmail("cart@example.org")!!.addresses.size)
        setText(node("City *", SemanticsActions.SetText)!!, "Berlin")
        waitFor { save().takeIf { node("Required field", null) == null } }
        click(save())
        // The address goes to the cart with the first shipping method; the customer chooses express delivery instead.
        waitFor { node("Ann Reader +49301234567", null)?.takeIf { node("Free shipping", null) != null } }
        click(waitFor { node("Shipping address") })
        click(waitFor { node("Express delivery") })
        click(waitFor { node("Back") })
        waitFor { node("138.99 €", null)?.takeIf { node("Express delivery", null) != null } }
        click(waitFor { node("Buy now") })
        // No money is taken: the order waits for its payment, as the store's orders list it, with its shipping address.
        waitFor { node("Order #DE-EN000000001", null)?.takeIf { node("Pending", null) != null } }
        store.emitOpenParam("Purchases", "", "", 0)
        click(waitFor { node("Orders") })
        click(waitFor { node("#DE-EN000000001")?.takeIf { all().any { texts(it).any { t -> t.equals("Pending Payment", true) } } } })
        waitFor { node("Ann Reader +49301234567\nMain street 1, 10115, Berlin, Germany", null) }
    }

    @Test
    fun aSavedAddressWithAShortPhoneIsRefusedWhenSavedUnchanged() {
        openStoreSignedIn("phone@example.org")
        // The customer's saved address (as the store lists it) has a phone too short for the form.
        val stored = mapOf("__typename" to "CustomerAddress", "id" to 900, "vat_id" to null, "firstname" to "Ann", "lastname" to "Reader",
            "street" to listOf("Main street 1"), "city" to "Berlin", "company" to null, "region" to mapOf("region_code" to null, "region_id" to null, "region" to null),
            "postcode" to "10115", "telephone" to "301234", "country_code" to "DE", "default_billing" to false, "default_shipping" to false)
        val account = server.state.accountByEmail("phone@example.org")!!
        account.addresses[900] = stored
        click(waitFor { node("E-readers") })
        waitFor { node("Reader 6", null) }
        click(waitFor { node("In cart") })
        waitFor { node("Reader 6", null)?.takeIf { cartSize() == 1 } }
        click(waitFor { node("Cart") })
        click(waitFor { node("Checkout") })
        click(waitFor { node("Shipping address") })
        click(waitFor { node("Edit") })
        click(waitFor { all().firstOrNull { it.config.getOrElseNullable(SemanticsProperties.Role) { null } == Role.Button && "Save" in texts(it) } })
        // The form stays with the phone's error, and the address is not sent.
        waitFor { node("Enter a valid phone number", null) }
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertSame(stored, account.addresses[900])
    }

    /**
     * Picks [option] from the screen's Sort menu. While the menu is open, frames come at the clock's vsyncs, as on a device: by
     * default Robolectric draws each frame at once, and the open menu's frames never let the looper idle.
     */
    private fun pickSort(option: String) {
        ShadowChoreographer.setPaused(true)
        click(waitFor { node("Sort") })
        click(waitFor { node(option) })
        waitFor { Unit.takeIf { node(option) == null } }
        ShadowChoreographer.setPaused(false)
    }

    private fun cartSize() = KoinJavaComponent.get<CartStateProvidersFactory>(CartStateProvidersFactory::class.java).current.cart?.items?.size

    private fun <T : Any> waitFor(find: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("not shown; the screen has: ${all().flatMap { texts(it) }}")
    }

    private fun all(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { out += node; node.children.forEach { walk(it) } }
        fun walk(view: View) {
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); walk(view.semanticsOwner.rootSemanticsNode) }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // The activity's window and the popups over it (the Sort menu).
        WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.forEach { walk(wm.getRootView(it)) } }
        return out
    }

    private fun texts(node: SemanticsNode) = node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
        node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }

    /** The node that shows [text] (or is described so) and offers [action] (any node when the action is null). */
    private fun node(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>? = SemanticsActions.OnClick) =
        all().firstOrNull { (action == null || action in it.config) && texts(it).any { t -> t == text } }

    /** Scrolls the screen's list down a little, as a short swipe up does, so that no row is passed unseen. */
    private fun scroll() {
        all().first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f)
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun setText(node: SemanticsNode, text: String) {
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

}
