/*
 * Hosts the store login flow as a Navigation 3 display whose back stack starts at email login when
 * a store account already exists and at store selection otherwise. One Navigator wraps the back
 * stack and is passed to every screen, and the same StoreLoginViewModel instance is handed to all
 * of them, so state entered on one screen is visible on the next. Reaching the Exit route sends a
 * single exit action through an activity-scoped view model.
 */
package com.pelrira.features.node_login.store_login.navigation

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.navigation.compose.SendScreenViewEvents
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
internal fun StoreLoginNavDisplay() {
    val storeLoginViewModel = koinViewModel<StoreLoginViewModel>()
    // Scoped to the hosting activity rather than the nearest owner so the activity can observe its
    // actions; the cast throws unless the host is a ComponentActivity.
    val storeLoginActivityViewModel = koinViewModel<StoreLoginActivityViewModel>(
        viewModelStoreOwner = LocalActivity.current as ComponentActivity,
    )
    // Decided once per composition lifetime by remember, then reused as a guard for the Exit
    // entry.
    var startRoute: ILoginRoute by remember {
        mutableStateOf<ILoginRoute>(
            if (storeLoginViewModel.isStoreAccountExists()) LoginRoutes.LoginByEmail else LoginRoutes.ChooseStore
        )
    }

    // startRoute only seeds the initial stack; later writes to it do not push or replace entries.
    val backStack = rememberNavBackStack(startRoute)

    // Remembered so recompositions keep one Navigator bound to this same back stack.
    val navigator = remember { Navigator(backStack) }
    navigator.LogSelf()
    SendScreenViewEvents(
        navigator = navigator,
        routesName = LoginRoutes::class.simpleName,
    )

    // All three transition specs are None, so screens swap with no animation on push, pop or
    // predictive back.
    NavDisplay(
        backStack = backStack,
        onBack = { navigator.goBack() },
        transitionSpec = { EnterTransition.None togetherWith ExitTransition.None },
        popTransitionSpec = { EnterTransition.None togetherWith ExitTransition.None },
        predictivePopTransitionSpec = { EnterTransition.None togetherWith ExitTransition.None },
        entryProvider = entryProvider {
            // Start and ChooseStore render the same screen, so either route lands on store
            // selection.
            entry<LoginRoutes.Start> {
                ChooseStoreScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.ChooseStore> {
                ChooseStoreScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.EnterEmail> {
                EnterEmailScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.LoginByEmail> {
                LoginByEmailScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.ResetPassword> {
                ResetPasswordScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.RegisterByEmail> {
                RegisterByEmailScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.ActivateCloud> {
                ActivateCloudScreen(navigator, storeLoginViewModel)
            }
            entry<LoginRoutes.Exit> {
                // Emit the exit action only once, on the first composition of this entry
                if (startRoute != LoginRoutes.Exit) {
                    startRoute = LoginRoutes.Exit
                    // The guard above means repeat compositions of this entry emit nothing more.
                    storeLoginActivityViewModel.emitAction(StoreLoginActivityViewModel.LoginAction.Exit)
                }
            }
        }
    )
}
