/*
 * Sends a screen-view report each time the top of the navigator's back stack changes, naming the
 * screen from the routes name and the key's class.
 */
package com.pelrira.features.navigation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.pelrira.core.reporting.Events.Flow.ScreenView
import com.pelrira.core.reporting.Reporter

@Composable
fun SendScreenViewEvents(
    navigator: Navigator,
    routesName: String?
) {
    if(routesName.isNullOrEmpty()) return
    val current = navigator.lastOrNull()

    LaunchedEffect(current) {
        // Key classes with no simpleName send nothing; for example, routesName HomeRoutes with key
        // class Details reports Home.DetailsScreen.
        navigator.lastOrNull()?.let { key ->
            key::class.simpleName?.let { screenName ->
                val screen = routesName.replace("Routes", "") + "." + screenName + "Screen"
                Reporter.sendEvent(ScreenView(screen))
            }
        }
    }
}
