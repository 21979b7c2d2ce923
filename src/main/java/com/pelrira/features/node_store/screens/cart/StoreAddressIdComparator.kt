package com.pelrira.features.node_store.screens.cart

import com.pelrira.core.network.store.graphql.data.StoreAddress

/**
 * Orders StoreAddress values by ascending id, delegating the comparison to the standard
 * compareValues function.
 */
class StoreAddressIdComparator : Comparator<StoreAddress> {

    override fun compare(o1: StoreAddress, o2: StoreAddress): Int {
        return compareValues(o1.id, o2.id)
    }
}
