/*
 * Ten corner shapes each for phone and tablet, from a square corner to a full circle.
 */
package com.pelrira.resources.ui.theme.styles

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.pelrira.resources.ui.theme.data.styles.CornerShape

/**
 * Between the square and the circle the radius rises by 4dp per step up to 28dp, then jumps to
 * 36dp.
 */
val defaultCornerShapePhone = CornerShape(
        RectangleShape,
        RoundedCornerShape(4.dp),
        RoundedCornerShape(8.dp),
        RoundedCornerShape(12.dp),
        RoundedCornerShape(16.dp),
        RoundedCornerShape(20.dp),
        RoundedCornerShape(24.dp),
        RoundedCornerShape(28.dp),
        RoundedCornerShape(36.dp),
        CircleShape
)
/**
 * Every rounded radius is larger than the phone's at the same place, from 6dp up to 44dp.
 */
val defaultCornerShapeTablet = CornerShape(
        RectangleShape,
        RoundedCornerShape(6.dp),
        RoundedCornerShape(12.dp),
        RoundedCornerShape(16.dp),
        RoundedCornerShape(20.dp),
        RoundedCornerShape(24.dp),
        RoundedCornerShape(28.dp),
        RoundedCornerShape(32.dp),
        RoundedCornerShape(44.dp),
        CircleShape
)
