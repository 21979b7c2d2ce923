/*
 * Forwards placement of the constraint layout's children to Measurer2 each time Compose invokes
 * this object as a placement block, handing over the scope, the children and their placeables map.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/** Layout block that places the measured children of the constraint layout. */
class ConstraintLayoutPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable?>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // The map given to the constructor is passed by reference, so changes made to it elsewhere
        // are visible here.
        measurer.performLayout(scope, measurables, placeableMap)
    }
}
