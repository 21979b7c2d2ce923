package com.pelrira.features.node_store.screens.checkout.screens

import androidx.navigation.NavHostController
import com.pelrira.core.tools.tools.RunningTask
import com.pelrira.features.node_store.screens.cart.CartViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Leaves the address screen after a create, update or delete task has finished with the result
 * "true".
 */
private class AddressTaskPopCollector(
    val navController: NavHostController
) : FlowCollector<RunningTask> {
    override suspend fun emit(task: RunningTask) {
        if (setOf(
                CartViewModel.Task.CustomerAddressCreate,
                CartViewModel.Task.CustomerAddressUpdate,
                CartViewModel.Task.CustomerAddressDelete,
            ).contains(task.task)
            && task.isRun == false && task.res == "true"
        ) {
            navController.popBackStack()
        }
    }
}
