/*
 * Base dialog fragment whose UI is drawn with Jetpack Compose inside the app theme injected by
 * Koin. onCreateView returns a ComposeView whose content is the subclass's InitializeContent
 * wrapped in IComposeAppTheme.MainContent, which receives the system dark-theme flag. Subclasses
 * override InitializeContent, which draws nothing by default. Creation and destruction are logged
 * at verbose level, and a lifecycle observer logs the view's lifecycle.
 */
package com.pelrira.features.common.abstractions

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.resources.ui.theme.interfaces.IComposeAppTheme
import org.koin.android.ext.android.inject

abstract class AbstractComposeDialogFragment : DialogFragment(), IOnLogger {
    private val _appTheme: IComposeAppTheme by inject()

    @Composable
    protected open fun InitializeContent(){
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new observer is added for each view lifecycle, so every time the dialog's view is
        // recreated it gets its own observer.
        viewLifecycleOwner.lifecycle.addObserver(createOnLogLifecycleObserver(true))
        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view's LifecycleOwner
            // is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                _appTheme.MainContent(isSystemInDarkTheme()) {
                    InitializeContent()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onLog("Create", Log.VERBOSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        onLog("Destroy", Log.VERBOSE)
    }
}
