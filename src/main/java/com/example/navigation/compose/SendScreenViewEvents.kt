/*
 * Sends a screen-view event whenever the navigation destination changes to a route that contains
 * the given base. The listener stays registered while this composable is in composition and is
 * registered again if the controller changes.
 */
package com.example.navigation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter

@Composable
fun SendScreenViewEvents(
    navController: NavHostController,
    screenRouteBase: String?
) {
    if (screenRouteBase.isNullOrEmpty()) return

    DisposableEffect(navController) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            val destinationRoute = destination.route ?: return@OnDestinationChangedListener
            // Gives the text after the first match of the base, or empty when the base is missing
            // or ends the route, so no event is sent.
            val routeAfterBase = destinationRoute.substringAfter(screenRouteBase, "")
            if (routeAfterBase.isEmpty()) {
                return@OnDestinationChangedListener
            }
            val routeWithoutParams = routeAfterBase.substringBefore("/").substringBefore("?")
            // For example, base "BookRoutes" and route "BookRoutesInfo/{id}?x" give "Info" and
            // then "BookInfoScreen".
            val screen = "${screenRouteBase.replace("Routes", "")}${routeWithoutParams}Screen"
            Reporter.sendEvent(Events.Flow.ScreenView(screen))
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose {
            navController.removeOnDestinationChangedListener(listener)
        }
    }
}
