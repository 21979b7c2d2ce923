/*
 * Renders MenuScreen with an empty store, an account and three root categories, then checks that
 * the account name, the "Store" label and the titles of the first two categories are shown. It
 * reads the texts with the same view and semantics walk as BookshelfTest. The action handler is a
 * proxy that returns null from every method, and the test performs no interaction with it.
 */
package com.pelrira.features.bookshelves

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.data.RootCategoryType
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.features.bookshelves.menu.MenuScreen
import com.pelrira.features.bookshelves.menu.data.interfaces.IMenuActionsHandler
import com.pelrira.tweaks.theme.AppTheme
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuScreenTest {

    @Test
    fun burgerMenuListsTheRootCategories() {
        // Every handler method returns null; the test clicks nothing, so the handler is only
        // passed in.
        val handler = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMenuActionsHandler::class.java)) { _, _, _ -> null }
            as IMenuActionsHandler
        // Three categories, of which only the first two are expected in the checked row.
        val categories = listOf(
            RootCategory(RootCategoryType.Ebook, ICategory.create("e", 1, "E")),
            RootCategory(RootCategoryType.Audiobook, ICategory.create("a", 1, "A")),
            RootCategory(RootCategoryType.EReader, ICategory.create("r", 1, "R")),
        )
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme(darkTheme = false) {
                // GraphQLStore.empty gives the screen no real store.
                MenuScreen(storeModel = GraphQLStore.empty, accountName = "Ann Lee", accountEmail = "ann@mail.example",
                    categories = categories, actionsHandler = handler)
            }
        }
        // Running pending main-looper work lets composition finish before the semantics tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
        // the titled row holds the first two root categories, under the account block
        val titles = listOf("Ann Lee", "Store") + categories.take(2).map { activity.getString(it.type.titleId) }
        assertTrue(texts.toString(), texts.containsAll(titles))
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
