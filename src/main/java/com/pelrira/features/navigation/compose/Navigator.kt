/*
 * Wraps a Navigation 3 back stack with push, replace-all, pop and pop-up-to operations that
 * callers use instead of changing the stack directly. The top entry is the current screen, and
 * LogSelf logs it each time it changes.
 */
package com.pelrira.features.navigation.compose

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.serialization.Serializable

open class Navigator(
    private val _backStack: NavBackStack<NavKey>
) : IOnLogger {
    companion object {
        @Composable
        fun testPreview(): Navigator {
            val stack = rememberNavBackStack(PreviewNavKey)
            return Navigator(stack)
        }

        @Serializable
        object PreviewNavKey : NavKey
    }

    val backStack: NavBackStack<NavKey> get() = _backStack

    fun navigate(key: NavKey) = _backStack.add(key)

    fun lastOrNull(): NavKey? = _backStack.lastOrNull()

    fun navigateAndClearStack(destination: NavKey) {
        _backStack.clear()
        _backStack.add(destination)
    }

    /**
     * Returns false without popping when one entry or none remains, so it never removes the root.
     */
    open fun goBack(): Boolean =
        if (_backStack.size > 1) {
            _backStack.removeLastOrNull()
            true
        } else {
            false
        }

    /**
     * Go back analogue
     */
    fun popBackStack(): Boolean = goBack()

    fun popUpTo(
        navKey: NavKey,
        inclusive: Boolean = true
    ) {
        // Takes the topmost match when the key repeats; an absent key leaves the stack untouched.
        val index = _backStack.lastIndexOf(navKey)
        if (index >= 0) {
            // For [A, B, C] and key B, inclusive trims to size 1, leaving [A]; otherwise it trims
            // to size 2, leaving [A, B].
            val targetSize = if (inclusive) index else index + 1
            while (_backStack.size > targetSize) {
                _backStack.removeAt(_backStack.lastIndex)
            }
        }
    }

    @Composable
    fun LogSelf() {
        LaunchedEffect(lastOrNull()) {
            onLog("Navigate: ${lastOrNull()}", Log.VERBOSE)
        }
    }

}
