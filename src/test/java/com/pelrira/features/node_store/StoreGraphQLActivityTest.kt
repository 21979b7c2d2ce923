/*
 * Runs the whole app under Robolectric with StoreServer as its backend, opens the store activity
 * class that Koin's ILegacyNavigationImplementation names, and waits for texts in its Compose
 * semantics tree. The test then asks the activity's StoreGraphQLViewModel to open a book page and
 * waits for that book's text. Teardown runs in order: it destroys the activity and drains the
 * looper, stops Koin, clears GlobalUtils' static application field, and stops the server.
 */
package com.pelrira.features.node_store

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.GlobalUtils
import com.cyvevo.reader.HostedReaderApp
import com.cyvevo.reader.ReaderApp
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.stubs.store.StoreServer
import org.junit.After
import org.junit.Assert.assertTrue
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
import java.time.Duration

/** The store as the library opens it: StoreGraphQLActivity on the whole app, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedReaderApp::class)
class StoreGraphQLActivityTest {
    private val app: ReaderApp = ApplicationProvider.getApplicationContext()
    /**
     * The server starts when the instance is built, and JUnit builds one instance per test.
     */
    private val server = StoreServer().start()
    private lateinit var controller: ActivityController<out FragmentActivity>

    @Before
    fun host() {
        // The phone's host, as StartActivityTest sets it up.
        FirebaseSessions.instance
        // The sessions library's activity callbacks are kept out of this test.
        app.unregisterActivityLifecycleCallbacks(SessionsActivityLifecycleCallbacks)
        // With no default handler, an uncaught exception on another thread falls back to the JVM's
        // default handling.
        Thread.setDefaultUncaughtExceptionHandler(null)
        server.useAsAppBackend()
        // The StoreGraphQL that Koin holds is pointed at the server's /graphql with store code
        // "de_en".
        KoinJavaComponent.get<StoreGraphQL>(StoreGraphQL::class.java).baseStore = GraphQLStore("${server.url}/graphql", "de_en")
    }

    @After
    fun stop() {
        // The store's Compose screen closes and runs its last frames (see StoreLoginFlowTest).
        if (::controller.isInitialized) {
            // The activity is taken down and its remaining frames run before Koin stops.
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        org.koin.core.context.stopKoin()
        // Clears a static field by reflection; the receiver is null because the field is static.
        GlobalUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        server.stop()
    }

    @Test
    fun opensOnTheHomeWidgetsAndOpensABookFromIt() {
        // The class the library's menu opens for the store.
        val store = KoinJavaComponent.get<ILegacyNavigationImplementation>(ILegacyNavigationImplementation::class.java)
            .storeActivityClass().asSubclass(FragmentActivity::class.java)
        // The activity is opened with the flags shown: single top and reorder to front.
        val intent = Intent(app, store).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        controller = Robolectric.buildActivity(store, intent).setup()
        val activity = controller.get()
        waitForText(activity, "New books")

        // Asks for the BookInfo page of the given uid; the next wait looks for that book's text.
        activity.getViewModel<StoreGraphQLViewModel>().emitOpenParam("BookInfo", "cHJvZHVjdC0xMDM=", "", 0)
        waitForText(activity, "Call me Ishmael.")
    }

    /** Runs the main looper (Compose draws on frames as its clock moves on) until the screen shows the text. */
    private fun waitForText(activity: FragmentActivity, text: String) {
        var texts = emptyList<String>()
        // A 20 s wall-clock deadline; on expiry the assert reports the texts seen last.
        val end = System.currentTimeMillis() + 20_000
        while (text !in texts) {
            assertTrue("no \"$text\" in $texts", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Real time passes so that replies from the server can arrive.
            Thread.sleep(20)
            texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
        }
    }

    private fun collect(view: View, out: MutableList<String>) {
        // Robolectric draws no frames, where Compose would lay out what it composed since the last pass.
        if (view is ViewRootForTest) collect(view.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        // Adds the plain text of each Text entry, then does the same for the children.
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].forEach { out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
