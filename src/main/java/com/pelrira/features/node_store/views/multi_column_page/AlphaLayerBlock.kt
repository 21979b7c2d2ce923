/*
 * Copies an animatable's current value into a graphics layer's alpha whenever the layer block
 * runs, so the layer follows the animation.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class AlphaLayerBlock(
    val alpha: Animatable<Float, AnimationVector1D>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = alpha.value
    }
}
