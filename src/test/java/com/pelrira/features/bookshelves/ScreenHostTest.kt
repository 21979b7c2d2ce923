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
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A screen placed the way the store places its routes: the host's scaffold, a top bar, a snackbar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenHostTest {

    private object Home : NavKey

    @Test
    fun screenShowsItsTitleAndTheSnackbarSent() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme(darkTheme = false) {
                val navigator = remember { Navigator(NavBackStack(Home)) }
                CompositionLocalProvider(LocalScaffold provides { topBar, content ->
                    Scaffold(topBar = topBar, snackbarHost = { SnackBarHost.Compose(navigator) }) { content() }
                }) {
                    LocalScaffold.Compose(scaffold = {
                        AppToolBar(TopBarContent(true, null, TopBarItemTitle.Title("Orders"), emptyList()))
                    }) { Text("body") }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        SnackBarManager.send("Added to cart")

        var texts = emptyList<String>()
        for (i in 0 until 200) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            texts = mutableListOf<String>().also { collect(activity.window.decorView, it) }
            if (texts.contains("Added to cart")) break
        }
        assertTrue(texts.toString(), texts.containsAll(listOf("Orders", "body", "Added to cart")))
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].forEach { out += it.toString() }
        node.children.forEach { collect(it, out) }
    }
}
