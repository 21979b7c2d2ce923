/*
 * Routes the user once the email-availability task finishes. A result of "true" opens
 * registration, and "false" commits autofill and then opens email login. Any other result,
 * unfinished run or other task does nothing.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.ui.autofill.AutofillManager

import com.pelrira.core.tools.tools.RunningTask
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes

import kotlinx.coroutines.flow.FlowCollector

internal class EnterEmailCollector(
    private val navigator: Navigator,
    private val autofillManager: AutofillManager?
) : FlowCollector<RunningTask> {
    override suspend fun emit(running: RunningTask) {
        // Acts only on a finished run of the email check, so the updates that come while the check
        // is still running are skipped.
        if(running.task == StoreLoginViewModel.Task.IsEmailAvailable && !running.isRun) {
            when(running.res) {
                "true" -> navigator.navigate(LoginRoutes.RegisterByEmail)
                "false" -> {
                    // The autofill manager may be null, in which case navigation goes ahead
                    // without committing.
                    autofillManager?.commit()
                    navigator.navigate(LoginRoutes.LoginByEmail)
                }
            }
        }
    }
}
