/*
 * Renders CategoriesView with twelve categories inside the app theme, with chip width capped
 * through LocalCategoryChipMaxWidth. It then walks every Compose view root under the window's
 * decor view and collects the text of the unmerged semantics tree. The assertion checks that the
 * list collapsed: a "+4" chip is shown and the ninth category's chip is not.
 */
package com.pelrira.features.node_store.views

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.tweaks.theme.AppTheme
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CategoriesViewTest {

    @Test
    fun aLongListCollapsesBehindAPlusChip() {
        val categories = (1..12).map { ICategory.create("c$it", 3, "Cat $it") }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme(darkTheme = false) {
                // The 200.dp cap is provided through the composition local, which keeps the row
                // layout that the assertion expects fixed.
                CompositionLocalProvider(LocalCategoryChipMaxWidth provides 200.dp) { CategoriesView(categories) {} }
            }
        }
        // Ten 20 ms idles move the main looper 200 ms forward, so composition and layout settle
        // before the semantics are read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        val texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
        // Three rows of three: eight chips and "+4" for the other four.
        assertTrue(texts.toString(), "+4" in texts && "Cat 9" !in texts)
    }

    private fun collect(view: View, out: MutableList<String>) {
        // The unmerged tree is read so that each Text node is seen on its own rather than folded
        // into a clickable parent chip.
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].forEach { out += it.toString() }
        node.children.forEach { collect(it, out) }
    }
}
