package com.pelrira.features.node_store.screens.checkout.screens.views

/** Opens the address editor: null adds a new address, an id edits that saved address. */
typealias OnAddEditAddress = (addressId: Int?) -> Unit

/** Selects the saved address with this id for the cart. */
typealias OnChangeAddress = (addressId: Int) -> Unit
