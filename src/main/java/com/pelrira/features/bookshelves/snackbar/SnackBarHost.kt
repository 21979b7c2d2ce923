/*
 * Shows snackbars in a Material3 host, driven by events from SnackBarManager's provider. Message
 * events show a snackbar and, once it ends, either navigate, run the action callback or run the
 * dismiss callback, then reset the provider's current event. Cancel dismisses whatever snackbar is
 * on screen. The host is drawn only while a snackbar is shown, and a second effect resets the
 * manager whenever the navigator's last entry changes.
 */
package com.pelrira.features.bookshelves.snackbar

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.navigation.compose.Navigator
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

object SnackBarHost {
    @Composable fun Compose(navigator: Navigator) {
        val activity = LocalActivity.current as Activity
        val owner = LocalLifecycleOwner.current
        val scope = rememberCoroutineScope()
        val state = remember { SnackbarHostState() }

        // Visuals are read as SnackVisuals so that their padding, in pixels, can lift the host;
        // null means nothing is showing, so the host is skipped.
        val visuals = state.currentSnackbarData?.visuals as SnackVisuals?
        if (visuals != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = with(LocalDensity.current) { visuals.padding.toDp() }),
                contentAlignment = Alignment.BottomCenter
            ) {
                SnackbarHost(state)
            }
        }

        // Keyed on Unit, so collection starts once while this composable stays in composition.
        LaunchedEffect(Unit) {
            with(SharedFlowUtils) { SnackBarManager.snackBarProvider.events.observe(owner,
                object : FlowCollector<SnackBarEvent> {
                    override suspend fun emit(event: SnackBarEvent) {
                        when (event) {
                            is SnackBarEvent.Cancel -> scope.launch {
                                state.currentSnackbarData?.dismiss()
                            }

                            is SnackBarEvent.Message -> scope.launch {
                                val data = event.data!!

                                // Suspends until the action is tapped or the snackbar is
                                // dismissed; on an action, a route takes priority over the context
                                // callback.
                                when (state.showSnackbar(data.visuals)) {
                                    SnackbarResult.ActionPerformed -> {
                                        if (data.route != null) navigator.navigate(data.route)
                                        else data.onActionContextClick?.invoke(activity)
                                        SnackBarManager.snackBarProvider.resetCurrentEvent()
                                    }

                                    SnackbarResult.Dismissed -> {
                                        data.onDismiss()
                                        SnackBarManager.snackBarProvider.resetCurrentEvent()
                                    }
                                }
                            }
                        }
                    }
                }
            ) }
        }

        // Keyed on the navigator's last entry, so it runs on first composition and again each time
        // that value changes.
        LaunchedEffect(navigator.lastOrNull()) { SnackBarManager.reset() }
    }
}
