/*
 * Robolectric tests of Compose content set into a plain ComponentActivity, where each test hosts a
 * SnackBarHost for a Navigator and sends messages through SnackBarManager, which is reached
 * without an instance and so is shared by both tests. Each test polls the main looper and walks
 * the semantics trees found under the window's decorView until the expected text shows or about 10
 * s pass. Tests run in name order, so the snackbar-action test runs first; its finally block
 * destroys its activity and drains the looper so no frame is left pending when the second test
 * composes.
 */
package com.pelrira.features.bookshelves

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.snackbar.SnackBarHost
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.tweaks.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A screen placed the way the store places its routes: the host's scaffold, a top bar, a snackbar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ScreenHostTest {

    /**
     * One NavKey that every NavBackStack in these tests starts from.
     */
    private object Home : NavKey

    @Test
    fun screenShowsItsTitleAndTheSnackbarSent() {
        // setup() takes the activity through create, start and resume, so setContent composes into
        // a live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme(darkTheme = false) {
                // remember keeps one Navigator across recompositions, and the snackbar host is
                // given that same instance.
                val navigator = remember { Navigator(NavBackStack(Home)) }
                // The provided lambda receives a top bar and a body, and places both in a Scaffold
                // that also carries the snackbar host.
                CompositionLocalProvider(LocalScaffold provides { topBar, content ->
                    Scaffold(topBar = topBar, snackbarHost = { SnackBarHost.Compose(navigator) }) { content() }
                }) {
                    // LocalScaffold.Compose hands the AppToolBar and the Text to the lambda
                    // provided above, so "Orders" and "body" end up in the same Scaffold as the
                    // snackbar.
                    LocalScaffold.Compose(scaffold = {
                        AppToolBar(TopBarContent(true, null, TopBarItemTitle.Title("Orders"), emptyList()))
                    }) { Text("body") }
                }
            }
        }
        // Runs the first composition before the send, so the snackbar host is composed when the
        // message goes out.
        shadowOf(Looper.getMainLooper()).idle()
        SnackBarManager.send("Added to cart")

        var texts = emptyList<String>()
        // Each round sleeps 50 ms and then runs the looper, so 200 rounds give about 10 s; it
        // stops early once the message shows, and otherwise the assert below fails.
        for (i in 0 until 200) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            // The list is rebuilt each round, so it holds only what is on screen now.
            texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
            if (texts.contains("Added to cart")) break
        }
        // On failure the message lists every text that was found.
        assertTrue(texts.toString(), texts.containsAll(listOf("Orders", "body", "Added to cart")))
    }

    @Test
    fun aSnackbarShowsAgainAfterItsActionWasTapped() {
        // The controller is kept so that finally can pause, stop and destroy the activity.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        host.get().setContent {
            AppTheme(darkTheme = false) {
                val navigator = remember { Navigator(NavBackStack(Home)) }
                Scaffold(snackbarHost = { SnackBarHost.Compose(navigator) }) { Text("body") }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Counts the action callbacks; two rounds must give 2.
        var taps = 0
        try {
            // The same message twice, its action tapped each time: the second must show as the first did.
            for (i in 1..2) {
                SnackBarManager.send("Saved to the wish list", "Open") { taps++ }
                // A null result (not shown within about 10 s) fails the round by its number.
                val open = actionButton(host.get(), true) ?: throw AssertionError("snackbar $i did not show")
                // The node holding the "Open" text may not carry the click action itself, so its
                // parents are walked up to the first node with OnClick, and that action is invoked
                // directly.
                generateSequence(open) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
                    .config[SemanticsActions.OnClick].action!!.invoke()
                // Waits for "Open" to disappear, so that round 2 cannot find round 1's snackbar;
                // the result is not checked.
                actionButton(host.get(), false)
            }
        } finally {
            // Runs first (see the class) and leaves no frame pending, which would stall the next test's screen.
            host.pause().stop().destroy()
            // Runs whatever the destroy posted to the looper.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, taps)
    }

    /** Waits until the snackbar's "Open" action shows ([shown]) or is gone; gives it while it shows. */
    private fun actionButton(activity: ComponentActivity, shown: Boolean): SemanticsNode? {
        // Up to 200 rounds of 50 ms each, about 10 s in total.
        repeat(200) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            // Collects the semantics root of every Compose view under the window.
            val roots = mutableListOf<SemanticsNode>().also { roots(activity.window.decorView, it) }
            // Walks the tree level by level; ifEmpty(null) ends the sequence after the last level,
            // so the first match is the shallowest node with "Open".
            val open = roots.flatMap { generateSequence(listOf(it)) { l -> l.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }
                .firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Open" } == true }
            // Returns as soon as presence matches [shown]. A timeout also returns null, so for
            // shown = true null means the action never appeared.
            if ((open != null) == shown) return open
        }
        return null
    }

    private fun roots(view: View, out: MutableList<SemanticsNode>) {
        // The unmerged tree keeps each Text on its own node.
        if (view is ViewRootForTest) out += view.semanticsOwner.unmergedRootSemanticsNode
        if (view is ViewGroup) for (i in 0 until view.childCount) roots(view.getChildAt(i), out)
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        // Adds each string of a node's Text list, then does the same for its children, depth
        // first.
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].forEach { out += it.toString() }
        node.children.forEach { collect(it, out) }
    }
}
