/*
 * Shows Material3 snack bars in response to events from SnackBarManager's provider and handles how
 * the user answered each one. A LaunchedEffect collects the events. Each Message is shown through
 * the remembered SnackbarHostState, and its result runs either the action or the dismiss callback
 * before the current event is reset. The host Box is composed only while a snack bar is showing,
 * with bottom padding taken from its visuals. A DisposableEffect tied to the NavController resets
 * the manager whenever a destination with a route is reached.
 */
package com.pelrira.features.common.snackbar

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import com.pelrira.core.tools.utils.SharedFlowUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

object SnackBarHost {

    @Composable
    fun Compose(navController: NavController) {
        val activity = LocalContext.current as Activity
        val owner = LocalLifecycleOwner.current
        val scope = rememberCoroutineScope()
        val state = remember { SnackbarHostState() }
        // Reading currentSnackbarData here recomposes the host as snack bars appear and leave. The
        // visuals are cast to SnackVisuals to reach their padding.
        val snackVisual = state.currentSnackbarData?.visuals as SnackVisuals?

        if (snackVisual != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = with(LocalDensity.current) { snackVisual.padding.toDp() }),
                contentAlignment = Alignment.BottomCenter
            ) {
                SnackbarHost(hostState = state)
            }
        }

        // The Unit key starts collection once, when this enters composition, and recomposition
        // does not restart it.
        LaunchedEffect(Unit) {
            with(SharedFlowUtils) { SnackBarManager.snackBarProvider.events.observe(owner,
                object : FlowCollector<SnackBarEvent> {
                    override suspend fun emit(event: SnackBarEvent) {
                        // Work is launched in the remembered scope, so emit returns at once while
                        // showSnackbar suspends elsewhere.
                        when (event) {
                            is SnackBarEvent.Cancel -> scope.launch {
                                // This does nothing when no snack bar is showing.
                                state.currentSnackbarData?.dismiss()
                            }

                            is SnackBarEvent.Message -> scope.launch {
                                // Message always passes non-null data to the base class.
                                val data = event.data!!
                                // showSnackbar suspends until the snack bar is acted on or
                                // dismissed, and calls that overlap wait their turn.
                                when (state.showSnackbar(data.visuals)) {
                                    SnackbarResult.ActionPerformed -> {
                                        // A route takes precedence, so onActionContextClick runs
                                        // only when route is null.
                                        when (val route = data.route) {
                                            null -> data.onActionContextClick?.invoke(activity)
                                            else -> navController.navigate(route)
                                        }
                                        SnackBarManager.snackBarProvider.resetCurrentEvent()
                                    }

                                    SnackbarResult.Dismissed -> {
                                        data.onDismiss()
                                        // Either result clears the current event, so the same
                                        // text can show again.
                                        SnackBarManager.snackBarProvider.resetCurrentEvent()
                                    }
                                }
                            }
                        }
                    }
                }
            ) }
        }

        // Keying on navController moves the listener to a new controller and removes it from the
        // old one.
        DisposableEffect(navController) {
            // Navigating to a routed destination clears pending snack bars
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                if (!destination.route.isNullOrEmpty()) SnackBarManager.reset()
            }
            navController.addOnDestinationChangedListener(listener)
            onDispose {
                navController.removeOnDestinationChangedListener(listener)
            }
        }
    }
}
