/*
 * Renders Bookshelf.Compose inside a Robolectric ComponentActivity and checks what it shows by
 * reading the Compose semantics tree. The first test encodes in each tile's text whether
 * LocalCoverSize has a positive width, which shows that tiles receive a cover size. The second
 * test pauses the Choreographer, steps the clock by hand and counts how often the shelf asks for
 * the next page while a page is loading. The two collect helpers walk the view hierarchy and, at
 * each Compose root, the unmerged semantics nodes, collecting every Text value.
 */
package com.pelrira.features.bookshelves

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.bookshelves.bookshelf.Bookshelf
import com.pelrira.features.bookshelves.bookshelf.data.ContentMode
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.tweaks.theme.AppTheme
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookshelfTest {

    @Test
    fun gridShowsEachItemWithItsCoverSize() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme(darkTheme = false) {
                // Each tile prints its title and whether the cover width it received is positive,
                // so "A:true" means item A got a cover size.
                Bookshelf.Compose<String>(
                    itemTileContent = { _, title -> Text("$title:${LocalCoverSize.current.width.value > 0}") },
                    itemListContent = { _, title -> Text("list $title") },
                    list = SharedFlowUtils.Unique(listOf("A", "B", "C")),
                    showFilterSortPanel = false,
                    contentMode = ContentMode.Tile,
                    animated = false,
                )
            }
        }
        // Running pending main-looper work lets composition and layout finish before the tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
        // containsAll allows other texts on screen; the full list is printed if the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("A:true", "B:true", "C:true")))
    }

    @Test
    fun aShelfWithMorePagesAsksOnceForTheNextPage() {
        var asked = 0
        // The loader spins for ever, so frames come at the clock's vsyncs, as on a device.
        ShadowChoreographer.setPaused(true)
        try {
            val shelf = Robolectric.buildActivity(ComponentActivity::class.java).setup()
            shelf.get().setContent {
                AppTheme(darkTheme = false) {
                    // remember keeps the same list object across recompositions instead of
                    // building a new one each time.
                    Bookshelf.Compose<String>(
                        itemTileContent = { _, title -> Text(title) },
                        itemListContent = { _, title -> Text(title) },
                        list = remember { SharedFlowUtils.Unique(listOf("A")) },
                        isHasMore = true,
                        // The page is still loading, so nothing may ask again meanwhile.
                        doRefreshMore = { asked++; Job() },
                        showFilterSortPanel = false,
                        contentMode = ContentMode.Tile,
                        animated = false,
                    )
                }
            }
            // Twenty 20 ms steps give about 400 ms of frames in which a second request could have
            // happened.
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
            // The loader stops with the screen; its last frame runs, so no frame stays pending for later tests.
            shelf.pause().stop().destroy()
            // One more 20 ms step lets that last frame run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        } finally {
            // Unpaused in finally, so later tests get normal frames even if this one fails.
            ShadowChoreographer.setPaused(false)
        }
        // The Job from doRefreshMore never completes, so exactly one request means the shelf
        // waited for it.
        assertEquals(1, asked)
    }

    /**
     * Recurses into every child view; at a Compose root it switches to that root's semantics tree.
     */
    private fun collect(view: View, out: MutableList<String>) {
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    /**
     * Unmerged nodes keep each Text separate; a node can hold several strings, and all of them are
     * added.
     */
    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].forEach { out += it.toString() }
        node.children.forEach { collect(it, out) }
    }
}
