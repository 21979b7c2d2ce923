/*
 * Watches task updates from a flow and acts only when a Login task has finished with the result
 * "true". It then commits autofill and chooses the next login route from whether a cloud account
 * exists.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.ui.autofill.AutofillManager
import com.pelrira.core.tools.tools.RunningTask
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes
import kotlinx.coroutines.flow.FlowCollector

internal class LoginResultCollector(
    private val autofillManager: AutofillManager?,
    private val viewModel: StoreLoginViewModel,
    private val navigator: Navigator
) : FlowCollector<RunningTask> {
    override suspend fun emit(value: RunningTask) {
        // All three checks must hold: a Login task that is still running, or one that finished
        // with any result other than the exact string "true", is ignored.
        if (value.task == StoreLoginViewModel.Task.Login && !value.isRun && value.res == "true") {
            // When the autofill manager is null, the commit is skipped and navigation still
            // proceeds.
            autofillManager?.commit()
            if (viewModel.isCloudAccountExists()) {
                navigator.navigate(LoginRoutes.Exit)
            } else {
                navigator.navigateAndClearStack(LoginRoutes.ActivateCloud)
            }
        }
    }
}
