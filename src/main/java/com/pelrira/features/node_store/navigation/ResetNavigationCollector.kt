/*
 * Returns the store to its main screen when the view model emits ResetNavigationState, and ignores
 * every other action.
 */
package com.pelrira.features.node_store.navigation

import androidx.navigation.NavHostController
import com.pelrira.features.node_store.StoreGraphQLViewModel
import kotlinx.coroutines.flow.FlowCollector

class ResetNavigationCollector(
    private val navController: NavHostController,
    private val activityViewModel: StoreGraphQLViewModel
): FlowCollector<StoreGraphQLViewModel.StoreAction> {
    override suspend fun emit(value: StoreGraphQLViewModel.StoreAction) {
        if (value == StoreGraphQLViewModel.StoreAction.ResetNavigationState) {
            navController.navigate(StoreRoutes.Main) {
                // The back stack is popped inclusively before Main is pushed, and launchSingleTop
                // keeps a second Main from stacking on top.
                popUpTo(0) {inclusive = true}
                launchSingleTop = true
            }

            // Sent only after the navigate call, so the layout reset follows the move to Main.
            activityViewModel.emitMenuAction(StoreGraphQLViewModel.MenuAction.ResetLayout)
        }
    }
}
