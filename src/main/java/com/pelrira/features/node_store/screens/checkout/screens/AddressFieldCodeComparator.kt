/*
 * Orders address fields so that "firstname" comes first, "lastname" comes second, and every other
 * code follows.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import com.pelrira.core.network.store.graphql.data.AddressField
import kotlin.comparisons.compareValues

private class AddressFieldCodeComparator : Comparator<AddressField> {
    override fun compare(o1: AddressField, o2: AddressField): Int {
        // way to sort address fields: firstname, lastname, all other
        val firstRank = if (o1.code == "firstname") "1"
        else if (o1.code == "lastname") "2" else "777"

        val secondRank = if (o2.code == "firstname") "1"
        else if (o2.code == "lastname") "2" else "777"

        // The ranks are strings compared lexicographically ("1" < "2" < "777"), so two other
        // fields compare as 0 and keep their order.
        return compareValues(firstRank, secondRank)
    }
}
