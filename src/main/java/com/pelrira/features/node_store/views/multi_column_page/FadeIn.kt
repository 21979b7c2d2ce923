/*
 * Restarts alpha at 0 even if it is already visible, then animates it to 1 over 500 ms and
 * suspends until the fade ends.
 */
package com.pelrira.features.node_store.views.multi_column_page

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun fadeIn(
    alpha: Animatable<Float, AnimationVector1D>
) {
    alpha.snapTo(0f)
    alpha.animateTo(1f, tween(500))
}
