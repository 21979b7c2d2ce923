/*
 * Runs the store-login flow as a nested navigation graph with its own controller, and every screen
 * shares one StoreLoginViewModel and the inner controller. The start route is chosen once, from
 * whether a store account already exists. Reaching the Exit route pops the parent controller and
 * sends an exit action to an activity-scoped view model.
 */
package com.pelrira.features.node_login.store_login.navigation

import androidx.activity.ComponentActivity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.navigation.compose.SendScreenViewEvents
import com.pelrira.features.node_login.store_login.StoreLoginActivityViewModel
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.screens.ActivateCloudScreen
import com.pelrira.features.node_login.store_login.screens.ChooseStoreScreen
import com.pelrira.features.node_login.store_login.screens.EnterEmailScreen
import com.pelrira.features.node_login.store_login.screens.LoginByEmailScreen
import com.pelrira.features.node_login.store_login.screens.RegisterByEmailScreen
import com.pelrira.features.node_login.store_login.screens.ResetPasswordScreen
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun GraphQLStoreLoginNavGraph(
    parentNavController: NavHostController,
) {
    val navController = rememberNavController()
    // One instance goes to every screen below, so state set on one screen is still there on the
    // next.
    val vm: StoreLoginViewModel = koinViewModel()

    // The cast requires this graph to run inside a ComponentActivity, and any other context throws
    // ClassCastException here.
    val activity = LocalContext.current as ComponentActivity
    // Scoped to the activity, not this composition, so the activity sees the same instance that
    // gets the exit action.
    val activityViewModel: StoreLoginActivityViewModel = koinViewModel(viewModelStoreOwner = activity)

    // This is computed only on first composition: with an existing store account the flow opens at
    // LoginByEmail, and otherwise at ChooseStore. The same state later serves as the exit flag.
    val firstRoute = remember {
        mutableStateOf<ILoginRoute>(
            if (vm.isStoreAccountExists()) LoginRoutes.LoginByEmail else LoginRoutes.ChooseStore
        )
    }

    SendScreenViewEvents(navController, LoginRoutes::class.simpleName)

    NavHost(
        navController = navController,
        startDestination = firstRoute.value,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        // Start has no screen of its own and shows the store chooser, just as ChooseStore does.
        composable<LoginRoutes.Start> {
            ChooseStoreScreen(navController, vm)
        }

        composable<LoginRoutes.ChooseStore> {
            ChooseStoreScreen(navController, vm)
        }

        composable<LoginRoutes.EnterEmail> {
            EnterEmailScreen(navController, vm)
        }

        composable<LoginRoutes.LoginByEmail> {
            LoginByEmailScreen(navController, vm)
        }

        composable<LoginRoutes.ResetPassword> {
            ResetPasswordScreen(navController, vm)
        }

        composable<LoginRoutes.RegisterByEmail> {
            RegisterByEmailScreen(navController, vm)
        }

        composable<LoginRoutes.ActivateCloud> {
            ActivateCloudScreen(navController, vm)
        }

        composable<LoginRoutes.Exit> {
            // Handle the exit only once, even if this destination recomposes
            if (firstRoute.value != LoginRoutes.Exit) {
                firstRoute.value = LoginRoutes.Exit
                // Removes this graph from the parent back stack, then tells the activity-level
                // view model the flow ended.
                parentNavController.popBackStack()
                activityViewModel.emitAction(StoreLoginActivityViewModel.LoginAction.Exit)
            }
        }
    }
}
