/*
 * Answers every Task the flow emits by calling autoFillCart on the held view model, without
 * reading the task itself.
 */
package com.pelrira.features.node_store.screens.cart

import kotlinx.coroutines.flow.FlowCollector

internal class CartViewModelCollector(
    private val viewModel: CartViewModel
) : FlowCollector<CartViewModel.Task> {

    override suspend fun emit(value: CartViewModel.Task) {
        viewModel.autoFillCart()
    }
}
