/*
 * Checks that an error dialog shown from a confirm dialog's onConfirm callback survives the click
 * that closed the confirm dialog. The manager's CollectAndShow is composed into an activity, the
 * "OK" node's OnClick is invoked directly, and the texts of every window's nodes are then searched
 * for the error message.
 */
package com.pelrira.features.common.dialogs.compose

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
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
class DialogsManagerTest {

    @Test
    fun anErrorShownByTheConfirmCallbackStaysOpen() {
        val manager = DialogsManager()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { AppTheme(darkTheme = false) { manager.CollectAndShow() } }
        // The error is requested from within the confirm handler itself.
        manager.showConfirm("Apply the code?", onConfirm = { manager.showError("The code has expired") })
        idle()
        // The first node that is clickable and shows "OK" is the confirm button; first() throws if
        // there is none.
        nodes().first { SemanticsActions.OnClick in it.config && "OK" in texts(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // The failure message lists every text seen across the windows.
        assertTrue(nodes().flatMap { texts(it) }.toString(), nodes().any { "The code has expired" in texts(it) })
    }

    /**
     * Moves the looper clock on by 200 ms in 20 ms steps.
     */
    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /** The nodes of every window: the activity's and the dialog's. */
    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { out += node; node.children.forEach { walk(it) } }
        fun walk(view: View) {
            // The merged tree puts a button's label and its click action on one node.
            if (view is ViewRootForTest) walk(view.semanticsOwner.rootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Dialog windows are separate roots, so all registered root views are walked.
        WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.forEach { walk(wm.getRootView(it)) } }
        return out
    }

    private fun texts(node: SemanticsNode) = node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
}
