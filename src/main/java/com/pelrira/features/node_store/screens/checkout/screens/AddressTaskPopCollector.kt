/*
 * Watches running-task updates and pops the navigator's back stack when a customer address create,
 * update or delete task has finished with the result "true".
 */
package com.pelrira.features.node_store.screens.checkout.screens

import com.pelrira.core.tools.tools.RunningTask
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.screens.cart.CartViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class AddressTaskPopCollector(
    val navigator: Navigator
) : FlowCollector<RunningTask> {
    override suspend fun emit(task: RunningTask) {
        // All three checks must hold: the task is in the set, isRun is false, and res equals
        // "true".
        if (setOf(
                CartViewModel.Task.CustomerAddressCreate,
                CartViewModel.Task.CustomerAddressUpdate,
                CartViewModel.Task.CustomerAddressDelete,
            ).contains(task.task)
            && task.isRun == false && task.res == "true"
        ) {
            navigator.popBackStack()
        }
    }
}
