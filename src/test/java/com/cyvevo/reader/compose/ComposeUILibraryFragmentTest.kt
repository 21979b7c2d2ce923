package com.cyvevo.reader.compose

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.reader.compose.di.uiLibraryModule
import com.pelrira.resources.ui.theme.interfaces.IComposeAppTheme
import com.pelrira.tweaks.theme.AppTheme
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The debug UI-library dialog opens with its tabs; release builds get no Playground tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComposeUILibraryFragmentTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun showsTheTabsWithoutPlayground() {
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(uiLibraryModule, module {
                factory<IComposeAppTheme> {
                    object : IComposeAppTheme {
                        @Composable
                        override fun MainContent(darkTheme: Boolean, content: @Composable () -> Unit) = AppTheme(content = content)
                    }
                }
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ComposeUILibraryFragment()
        fragment.show(activity.supportFragmentManager, "ui-library")
        // the dialog's window keeps posting frames under Robolectric, so the looper never idles:
        // run a bounded number of its tasks instead
        repeat(200) { shadowOf(Looper.getMainLooper()).runOneTask() }

        val text = mutableListOf<String>()
        collect(fragment.dialog!!.window!!.decorView, text)
        assertTrue(text.toString(), text.containsAll(listOf("Color Scheme", "Typography", "Styles", "Dialogs")))
        assertTrue(text.toString(), "Playground" !in text)
        // Compose runs every window's frames through one dispatcher of the process, which waits for a
        // frame it asked for; the looper's tasks are dropped after a test, so a frame still pending here
        // would leave later tests' Compose screens never recomposing: close the dialog and run its last frames.
        fragment.dismissNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
        node.children.forEach { collect(it, out) }
    }
}
